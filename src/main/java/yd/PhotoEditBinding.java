/*
 * Inflates the photo edit layout and keeps references to its views, found by id under the inflated
 * root. inflate is the entry point. It builds the view detached and attaches it itself only when
 * asked and a parent exists, so a null parent with attachToParent true just returns an unattached
 * binding.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.faceunity.fu_ui.widget.edit.EditPreview;
import com.fenvaro.assemble.R;

/**
 * Binds the fragment_photo_edit layout (the camera's photo edit screen): the photo, the effect hint,
 * the bottom bar with its options and save button, the cover shown while saving and the result preview.
 */
public final class PhotoEditBinding {
    public final View rootView;
    public final ImageView photoView;
    public final TextView hintText;
    public final View editBottomLayout;
    public final RadioGroup optionGroup;
    public final View saveButton;
    public final View overlayView;
    public final EditPreview resultView;

    /**
     * Each lookup searches only below rootView and gives null when the id is absent; nothing here
     * checks for that.
     */
    private PhotoEditBinding(View rootView) {
        this.rootView = rootView;
        this.photoView = ViewBindings.findChildViewById(rootView, R.id.photo_edit_image);
        this.hintText = ViewBindings.findChildViewById(rootView, R.id.photo_edit_hint);
        this.editBottomLayout = ViewBindings.findChildViewById(rootView, R.id.photo_edit_bottom);
        this.optionGroup = ViewBindings.findChildViewById(rootView, R.id.photo_edit_options);
        this.saveButton = ViewBindings.findChildViewById(rootView, R.id.photo_edit_save);
        this.overlayView = ViewBindings.findChildViewById(rootView, R.id.photo_edit_overlay);
        this.resultView = ViewBindings.findChildViewById(rootView, R.id.photo_edit_result);
    }

    public static PhotoEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false still lets it supply layout parameters. The returned view
        // is then the layout's own root, not the parent, and that root is what the binding needs.
        View view = inflater.inflate(R.layout.fragment_photo_edit, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return new PhotoEditBinding(view);
    }
}
