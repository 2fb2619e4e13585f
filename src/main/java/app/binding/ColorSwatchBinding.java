/*
 * Binds the colour swatch layout, a FrameLayout root holding one ColorItemView. inflate creates
 * the layout and passes its root to bind. bind checks that the item is present and stores both
 * references in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.collage.template.widget.view.ColorItemView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a FrameLayout root.
 * Views: ColorItemView.
 */
public final class ColorSwatchBinding {
    public final FrameLayout root;
    public final ColorItemView colorItem;

    public ColorSwatchBinding(
            @NonNull FrameLayout root,
            @NonNull ColorItemView colorItem) {
        this.root = root;
        this.colorItem = colorItem;
    }

    @NonNull
    public static ColorSwatchBinding bind(@NonNull View view) {
        // Searches below the root only, and the cast requires the found view to be a
        // ColorItemView.
        final ColorItemView colorItem = (ColorItemView) ViewBindings.findChildViewById(view, ViewIds.colorItem);
        if (colorItem == null) {
            // Resource name lookup happens only when the view is missing, to make the exception
            // message readable.
            final String missingId = view.getResources().getResourceName(ViewIds.colorItem);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ColorSwatchBinding((FrameLayout) view, colorItem);
    }

    @NonNull
    public static ColorSwatchBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflated without attaching so parent's layout params apply; attaching then needs a
        // non-null parent.
        final View root = inflater.inflate(LayoutIds.colorSwatch, parent, false);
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
