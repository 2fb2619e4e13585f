/*
 * Binds a dialog layout with a ConstraintLayout root, a positive and a negative MaterialButton,
 * and an image view. bind finds each child by id under the root and throws a NullPointerException
 * naming the first one it cannot find. Two inflate overloads exist: the short one inflates with no
 * parent, and the long one may attach the result to a parent. Both overloads end in bind, and the
 * resulting fields are final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a ConstraintLayout root.
 * Views: two MaterialButtons, AppCompatImageView.
 */
public final class DialogButtonsBinding {
    /**
     * The view passed to bind; getRoot returns this field.
     */
    public final ConstraintLayout root;
    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;
    public final AppCompatImageView closeButton;

    public DialogButtonsBinding(
            @NonNull ConstraintLayout root,
            @NonNull MaterialButton positiveButton,
            @NonNull MaterialButton negativeButton,
            @NonNull AppCompatImageView closeButton) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public static DialogButtonsBinding bind(@NonNull View view) {
        // The order of the lookups sets which missing view is reported when several are absent,
        // starting with positiveButton.
        final MaterialButton positiveButton = (MaterialButton) ViewBindings.findChildViewById(view, ViewIds.positiveButton);
        if (positiveButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.positiveButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Both buttons are MaterialButton, so a plain Button under either id would fail the cast.
        final MaterialButton negativeButton = (MaterialButton) ViewBindings.findChildViewById(view, ViewIds.negativeButton);
        if (negativeButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.negativeButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // closeButton is filled from the view carrying ViewIds.thumbnail, cast to
        // AppCompatImageView; ThumbnailCardBinding reads the same id as a ShapeableImageView, and
        // the lookup is scoped to each root.
        final AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.thumbnail);
        if (closeButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.thumbnail);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new DialogButtonsBinding((ConstraintLayout) view, positiveButton, negativeButton, closeButton);
    }

    /**
     * With a null parent the inflater creates no layout params from the root's layout attributes,
     * and nothing is attached.
     */
    @NonNull
    public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflates detached so a given parent still supplies layout params; attachToParent true
        // with a null parent fails at addView.
        final View root = inflater.inflate(LayoutIds.dialogButtons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
