/*
 * Binds the item card layout, a frame root with image and text children. inflate builds the tree
 * for a parent, and bind resolves the required children one by one, throwing through missingId at
 * the first absent one. The root frame is stored twice, as rootLayout and as frameLayout, so both
 * fields point to one view.
 */
package ui.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class ItemCardBinding {
    public final FrameLayout rootLayout;
    public final AppCompatImageView imageView;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView titleText;
    public final AppCompatImageView secondImage;
    public final AppCompatTextView subtitleText;
    public final AppCompatImageView thirdImage;
    public final FrameLayout frameLayout;
    public final AppCompatTextView footerText;

    public ItemCardBinding(FrameLayout rootLayout,
                           AppCompatImageView imageView,
                           ConstraintLayout contentLayout,
                           AppCompatTextView titleText,
                           AppCompatImageView secondImage,
                           AppCompatTextView subtitleText,
                           AppCompatImageView thirdImage,
                           FrameLayout frameLayout,
                           AppCompatTextView footerText) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.secondImage = secondImage;
        this.subtitleText = subtitleText;
        this.thirdImage = thirdImage;
        this.frameLayout = frameLayout;
        this.footerText = footerText;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                          @androidx.annotation.Nullable android.view.ViewGroup parent,
                                          boolean attachToParent) {
        // parent is passed so the root gets layout params from it. false means attaching happens
        // only in the addView below, when attachToParent is true.
        android.view.View root = inflater.inflate(LayoutIds.itemCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemCardBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // Only the image uses a card-specific id. Several later lookups reuse ids that other
        // bindings also use, such as contentLayout and titleText. Each lookup is confined to this
        // rootView, so those ids resolve to views inside this card only.
        int id = ViewIds.cardImage;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            return missingId(rootView, id);
        }

        // Order matters for the message: each check returns at once, so only the first missing
        // child is named.
        id = ViewIds.titleText;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.iconImage;
        AppCompatImageView secondImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.subtitleText;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.thirdImage;
        AppCompatImageView thirdImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (thirdImage == null) {
            return missingId(rootView, id);
        }

        // The root cast sits between two lookups. A root that is not a FrameLayout throws
        // ClassCastException here, before footerText is checked, so a wrong root type is reported
        // even if the footer is also missing.
        FrameLayout frameLayout = (FrameLayout) rootView;

        id = ViewIds.footerText;
        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (footerText == null) {
            return missingId(rootView, id);
        }

        // frameLayout is passed for both rootLayout and frameLayout, making the two fields refer
        // to the same view.
        return new ItemCardBinding(frameLayout,
                imageView,
                contentLayout,
                titleText,
                secondImage,
                subtitleText,
                thirdImage,
                frameLayout,
                footerText);
    }

    /**
     * Always throws, naming the missing view by its resource name. Its return type only lets bind
     * exit with a return statement.
     */
    private static ItemCardBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
