/*
 * Inflates a FrameLayout-rooted layout and holds it together with its required ColorItemView
 * child. inflate creates the view detached, attaches it only when requested, then delegates to
 * bind for the lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvaro.collage.template.widget.view.ColorItemView;
import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ColorItemBinding {
    public final FrameLayout rootView;
    public final ColorItemView colorItemView;

    public ColorItemBinding(FrameLayout rootView, ColorItemView colorItemView) {
        this.rootView = rootView;
        this.colorItemView = colorItemView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ColorItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.colorItem,
                container, false);
        if (attachToParent) container.addView(root);
        return bind(root);
    }

    public static ColorItemBinding bind(View rootView) {
        ColorItemView view = (ColorItemView) ViewBindings.findChildViewById(rootView, ViewIds.colorItemView);
        // A missing child throws with the id's resource name, so a mismatched layout fails when
        // bound rather than on first use.
        if (view == null) throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(ViewIds.colorItemView)));
        // The cast assumes the layout root is a FrameLayout; any other root type throws
        // ClassCastException here.
        return new ColorItemBinding((FrameLayout) rootView, view);
    }
}
