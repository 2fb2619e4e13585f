/*
 * Binds a layout whose only bound view is its FrameLayout root, exposed both as root and as
 * container. No child lookup happens, so bind only checks for null and casts. inflate creates the
 * layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.collage.di.LayoutIds;

/**
 * Manual ViewBinding for a layout whose FrameLayout root is also its container.
 */
public final class RootFrameBinding {
    /**
     * Holds the same object as container.
     */
    public final FrameLayout root;
    public final FrameLayout container;

    public RootFrameBinding(
            @NonNull FrameLayout root,
            @NonNull FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @NonNull
    public static RootFrameBinding bind(@NonNull View view) {
        // Needed because the cast and constructor accept null without complaint, so this check is
        // the only thing that rejects a null view.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The root view IS the container in this layout
        return new RootFrameBinding((FrameLayout) view, (FrameLayout) view);
    }

    @NonNull
    public static RootFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and gets no layout params from its XML.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RootFrameBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // With a parent, the root is inflated detached and added only when attachToParent is true;
        // that path needs a non-null parent.
        final View root = inflater.inflate(LayoutIds.rootFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
