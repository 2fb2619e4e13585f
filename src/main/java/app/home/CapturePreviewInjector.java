/*
 * Injection entry point: HiltCapturePreviewBase casts its component to this type and passes itself
 * here as a CapturePreviewActivity.
 */
package app.home;

import com.faceunity.fu_ui.view.CapturePreviewActivity;

public interface CapturePreviewInjector {
    void inject(CapturePreviewActivity activity);
}
