/*
 * Binds a row layout, a LinearLayout root holding an icon and a text label. inflate creates the
 * layout and passes its root to bind. bind finds the icon, then the label, and throws a
 * NullPointerException naming the first that is missing. The binding keeps final references to the
 * root and both children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a LinearLayout root.
 * Views: AppCompatImageView, AppCompatTextView.
 */
public final class LabelRowBinding {
    /**
     * The view passed to bind; getRoot returns this same object.
     */
    public final LinearLayout root;
    public final AppCompatImageView icon;
    public final AppCompatTextView label;

    public LabelRowBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatImageView icon,
            @NonNull AppCompatTextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public static LabelRowBinding bind(@NonNull View view) {
        // Searched below the root only; the view must be an AppCompatImageView or the cast throws.
        final AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.labelIcon);
        if (icon == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.labelIcon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A plain TextView under this id would fail the cast, since AppCompatTextView is the
        // narrower type.
        final AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(view, ViewIds.labelText);
        if (label == null) {
            // The resource name is looked up only when the label is absent, so the message
            // identifies it.
            final String missingId = view.getResources().getResourceName(ViewIds.labelText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LabelRowBinding((LinearLayout) view, icon, label);
    }

    @NonNull
    public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Detached inflation lets parent supply layout params; addView attaches the row only when
        // attachToParent is true and parent is non-null.
        final View root = inflater.inflate(LayoutIds.labelRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
