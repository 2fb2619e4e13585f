/*
 * Injection entry point: HiltFuEditBase casts its component to this type and passes itself here as
 * a FuEditActivity.
 */
package app.home;

import com.faceunity.fu_ui.view.FuEditActivity;

public interface FuEditInjector {
    void inject(FuEditActivity activity);
}
