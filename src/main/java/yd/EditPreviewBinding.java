/*
 * Looks up the result preview's views inside an already inflated root and keeps them in fields for
 * the screen. bind is the only way in. Each field is found by id among the root's descendants with
 * no check, so an id that is absent from the layout leaves that field null.
 */
package yd;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

/**
 * Binds the edit_preview layout (the camera's result preview): its toolbar, the picture and the
 * share, close and confirm buttons.
 */
public final class EditPreviewBinding {
    public final View rootView;
    public final Toolbar toolbar;
    public final ImageView previewImage;
    public final View shareButton;
    public final View closeButton;
    public final View confirmButton;

    private EditPreviewBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        this.previewImage = ViewBindings.findChildViewById(rootView, R.id.preview_image);
        this.shareButton = ViewBindings.findChildViewById(rootView, R.id.share_button);
        this.closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        this.confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
    }

    public static EditPreviewBinding bind(View rootView) {
        return new EditPreviewBinding(rootView);
    }
}
