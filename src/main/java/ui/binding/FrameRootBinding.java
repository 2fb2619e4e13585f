/*
 * Wraps a layout whose root is itself the only bound view. bind casts the root to FrameLayout and
 * stores it in both fields, and inflate is inflation followed by bind.
 */
package ui.binding;

import android.widget.FrameLayout;


public final class FrameRootBinding {
    public final FrameLayout rootLayout;
    public final FrameLayout containerLayout;

    public FrameRootBinding(FrameLayout rootLayout, FrameLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static FrameRootBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FrameRootBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                           @androidx.annotation.Nullable android.view.ViewGroup parent,
                                           boolean attachToParent) {
        android.view.View root = inflater.inflate(LayoutIds.frameRoot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FrameRootBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // No child lookup runs here. Without this check, a null root would pass the cast without
        // error and yield a binding with two null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout frame = (FrameLayout) rootView;
        // rootLayout and containerLayout are the same object, so changes made through one are
        // visible through the other.
        return new FrameRootBinding(frame, frame);
    }
}
