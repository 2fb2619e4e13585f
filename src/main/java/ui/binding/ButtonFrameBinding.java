/*
 * Inflates or wraps the button-frame layout and exposes its root frame and its required button as
 * final fields. inflate builds the view tree and hands it to bind, which looks the button up and
 * throws if it is absent, so callers only ever get a binding whose fields are all set.
 */
package ui.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;

public final class ButtonFrameBinding {
    public final FrameLayout rootLayout;
    public final AppCompatButton button;
    public final FrameLayout contentFrame;

    public ButtonFrameBinding(FrameLayout rootLayout,
                              AppCompatButton button,
                              FrameLayout contentFrame) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.contentFrame = contentFrame;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ButtonFrameBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                             @androidx.annotation.Nullable android.view.ViewGroup parent,
                                             boolean attachToParent) {
        // Passing false lets parent supply layout params without attaching. Attachment happens
        // only in the explicit addView below, so the root is added at most once.
        android.view.View root = inflater.inflate(LayoutIds.buttonFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ButtonFrameBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.button;
        AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root itself serves as the content frame, so rootLayout and contentFrame hold the
        // same object. A root that is not a FrameLayout raises ClassCastException here, after the
        // button was found.
        FrameLayout contentFrame = (FrameLayout) rootView;
        return new ButtonFrameBinding(contentFrame, button, contentFrame);
    }
}
