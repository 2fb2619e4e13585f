/*
 * Binds the crop panel layout: a ConstraintLayout root with a back button, a
 * CollageTemplateCropView and a confirm button. inflate creates the layout and hands the root to
 * bind. bind looks up the three children in order and throws a NullPointerException naming the
 * first missing one, then casts the root and builds the binding. Every field is final, so one
 * binding always refers to the same views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.collage.template.widget.view.CollageTemplateCropView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a ConstraintLayout root.
 * Views: AppCompatImageView, CollageTemplateCropView, AppCompatImageView.
 */
public final class CropPanelBinding {
    /**
     * Equals the view passed to bind; getRoot returns it unchanged.
     */
    public final ConstraintLayout root;
    public final AppCompatImageView backButton;
    public final CollageTemplateCropView cropView;
    public final AppCompatImageView confirmButton;

    public CropPanelBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatImageView backButton,
            @NonNull CollageTemplateCropView cropView,
            @NonNull AppCompatImageView confirmButton) {
        this.root = root;
        this.backButton = backButton;
        this.cropView = cropView;
        this.confirmButton = confirmButton;
    }

    @NonNull
    public static CropPanelBinding bind(@NonNull View view) {
        // findChildViewById does not match the root itself, so these ids must sit on descendants
        // of the root.
        final AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.cropBackButton);
        if (backButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.cropBackButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the view under ViewIds.cropView is not a
        // CollageTemplateCropView, which happens before the null check.
        final CollageTemplateCropView cropView = (CollageTemplateCropView) ViewBindings.findChildViewById(view, ViewIds.cropView);
        if (cropView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.cropView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Uses ViewIds.confirmButton, the same id ColorPickerPanelBinding reads for its close
        // button; ids are resolved within each root, so the two layouts do not clash.
        final AppCompatImageView confirmButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.confirmButton);
        if (confirmButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.confirmButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast last, after every child lookup has succeeded.
        return new CropPanelBinding((ConstraintLayout) view, backButton, cropView, confirmButton);
    }

    @NonNull
    public static CropPanelBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Detached inflation keeps parent's layout params; when attachToParent is true, parent
        // must be non-null for addView.
        final View root = inflater.inflate(LayoutIds.cropPanel, parent, false);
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
