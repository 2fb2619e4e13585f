/*
 * Binds the colour picker panel layout: it takes a ConstraintLayout root and gives typed access to
 * a preview image, a ColorPickerView and a close button. inflate creates the layout and delegates
 * to bind, and bind looks up each child in turn. The first child that cannot be found stops
 * binding with a NullPointerException naming its resource. Once built, the binding's references
 * never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.collage.template.widget.colorpicker.ColorPickerView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a ConstraintLayout root.
 * Views: AppCompatImageView, ColorPickerView, AppCompatImageView.
 */
public final class ColorPickerPanelBinding {
    /**
     * Same object as the view given to bind; getRoot returns it.
     */
    public final ConstraintLayout root;
    public final AppCompatImageView previewImage;
    public final ColorPickerView colorPicker;
    public final AppCompatImageView closeButton;

    public ColorPickerPanelBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatImageView previewImage,
            @NonNull ColorPickerView colorPicker,
            @NonNull AppCompatImageView closeButton) {
        this.root = root;
        this.previewImage = previewImage;
        this.colorPicker = colorPicker;
        this.closeButton = closeButton;
    }

    @NonNull
    public static ColorPickerPanelBinding bind(@NonNull View view) {
        // Lookups run in field order, so when several views are missing only the first,
        // previewImage, is reported.
        final AppCompatImageView previewImage = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.previewImage);
        if (previewImage == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.previewImage);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The view found under this id must be a ColorPickerView or the cast throws
        // ClassCastException before the null check is reached.
        final ColorPickerView colorPicker = (ColorPickerView) ViewBindings.findChildViewById(view, ViewIds.colorPicker);
        if (colorPicker == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.colorPicker);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // closeButton is filled from the view carrying ViewIds.confirmButton, so renaming or
        // retyping that view in the layout changes what this field holds.
        final AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.confirmButton);
        if (closeButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.confirmButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ColorPickerPanelBinding((ConstraintLayout) view, previewImage, colorPicker, closeButton);
    }

    @NonNull
    public static ColorPickerPanelBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The root is inflated detached so it still gets layout params from parent; it is added by
        // hand only when attachToParent is true, which then requires a non-null parent.
        final View root = inflater.inflate(LayoutIds.colorPickerPanel, parent, false);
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
