/*
 * Binds the divider panel layout, a LinearLayoutCompat root with two plain View dividers, inflated
 * from LayoutIds.dividerPanel; bind resolves both dividers by id and throws if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class DividerPanelBinding {
    public final LinearLayoutCompat root;
    public final View firstDivider;
    public final View secondDivider;

    public DividerPanelBinding(LinearLayoutCompat root, View firstDivider, View secondDivider) {
        this.root = root;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
    }

    /**
     * firstDivider is looked up before secondDivider; if the first is missing, the second is never
     * searched and id still names the first. The root must be a LinearLayoutCompat or the cast
     * throws.
     */
    public static DividerPanelBinding bind(View view) {
        int id = ViewIds.firstDivider;
        View firstDivider = ViewBindings.findChildViewById(view, id);
        if (firstDivider != null) {
            id = ViewIds.secondDivider;
            View secondDivider = ViewBindings.findChildViewById(view, id);
            if (secondDivider != null) {
                return new DividerPanelBinding((LinearLayoutCompat) view, firstDivider, secondDivider);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * When attaching, parent must be non-null; without attaching it only informs the layout
     * params.
     */
    public static DividerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.dividerPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }
}
