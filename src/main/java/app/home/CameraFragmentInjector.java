package app.home;

import com.faceunity.fu_ui.view.CameraFragment;

/**
 * Injects dependencies into the given CameraFragment instance.
 */
public interface CameraFragmentInjector {
    void inject(CameraFragment fragment);
}
