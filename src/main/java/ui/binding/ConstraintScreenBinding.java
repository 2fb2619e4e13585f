/*
 * Wraps the constraint-based screen layout and resolves its required child views into final
 * fields. inflate creates the tree from LayoutIds.constraintScreen and hands it to bind. bind
 * resolves each id in turn and calls missingId on the first absence, so a binding is returned only
 * when every field refers to a found view. The single-argument inflate uses no parent and never
 * attaches.
 */
package ui.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds references only and does not change the views. The objects in its fields are the same ones
 * reachable through the tree that getRoot returns.
 */
public final class ConstraintScreenBinding {
    public final ConstraintLayout rootLayout;
    public final AppBarLayout appBar;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView titleText;
    public final AppCompatImageView iconImage;
    public final AppCompatTextView subtitleText;
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final ShapeableImageView avatarImage;
    public final RecyclerView thirdList;
    public final Toolbar toolbar;

    public ConstraintScreenBinding(ConstraintLayout rootLayout,
                                   AppBarLayout appBar,
                                   ConstraintLayout contentLayout,
                                   AppCompatTextView titleText,
                                   AppCompatImageView iconImage,
                                   AppCompatTextView subtitleText,
                                   RecyclerView firstList,
                                   RecyclerView secondList,
                                   ShapeableImageView avatarImage,
                                   RecyclerView thirdList,
                                   Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.firstList = firstList;
        this.secondList = secondList;
        this.avatarImage = avatarImage;
        this.thirdList = thirdList;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * With a null parent the inflated root gets no parent layout params. false is required here,
     * since attaching would call addView on the null parent.
     */
    @androidx.annotation.NonNull
    public static ConstraintScreenBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ConstraintScreenBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                  @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                  boolean attachToParent) {
        // false keeps the inflater from attaching. The explicit addView below runs only when
        // asked, so the root is never added twice.
        android.view.View root = inflater.inflate(LayoutIds.constraintScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ConstraintScreenBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id is reused for every lookup so that, when a check fails, the value passed to missingId
        // names exactly the view that was not found.
        int id = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            // Lookups run in field order and stop at the first absent view. For example, if
            // titleText and toolbar are both missing, the exception names only the title id.
            return missingId(rootView, id);
        }

        id = ViewIds.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.titleText;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.iconImage;
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.subtitleText;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.firstList;
        RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (firstList == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.secondList;
        RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (secondList == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.avatarImage;
        ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.thirdList;
        RecyclerView thirdList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (thirdList == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            return missingId(rootView, id);
        }

        // The root is cast rather than looked up, because the lookups search beneath rootView. A
        // root that is not a ConstraintLayout raises ClassCastException here, only after all ten
        // children were found.
        return new ConstraintScreenBinding((ConstraintLayout) rootView,
                appBar,
                contentLayout,
                titleText,
                iconImage,
                subtitleText,
                firstList,
                secondList,
                avatarImage,
                thirdList,
                toolbar);
    }

    /**
     * Declared to return the binding type only so that bind can leave with "return
     * missingId(...)". It always throws, turning the numeric id into its resource name, of the
     * form package:type/entry, for the message.
     */
    private static ConstraintScreenBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
