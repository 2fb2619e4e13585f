/*
 * Binds one share target row: inflate creates the layout, finds the icon and title among the
 * root's children, and builds the binding only when both are found.
 */
package app.export.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.media.types.R;

/** One share target: its icon and name. */
public final class SharePlatformItemBinding {
    private final View root;
    public final ImageView icon;
    public final TextView title;

    private SharePlatformItemBinding(View root, ImageView icon, TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    public View getRoot() {
        return root;
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it directly.
     */
    public static SharePlatformItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_platform_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ImageView icon = (ImageView) ViewBindings.findChildViewById(root, R.id.icon);
        TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.title);
        // A missing icon or title throws before any binding is created; the message names the
        // layout, not the view.
        if (icon == null || title == null) {
            throw new NullPointerException("Missing required view in share_platform_item");
        }
        return new SharePlatformItemBinding(root, icon, title);
    }
}
