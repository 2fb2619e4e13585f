/*
 * Binds the preview controls layout, a ConstraintLayout root with fifteen required children: three
 * seek bars, several image views, two RecyclerViews, two Group helpers and a Guideline. inflate
 * builds the tree from LayoutIds.previewControls and hands it to bind, which looks up the children
 * in declaration order through one nested chain of null checks. A binding is returned only when
 * all fifteen are found; otherwise a NullPointerException carries the resource name of the first
 * missing id. Every field is final and assigned once by the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class PreviewControlsBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView topImage;
    public final AppCompatSeekBar seekOne;
    /**
     * Bound from ViewIds.iconImage, the same id other layouts in this package use for their own
     * icon views.
     */
    public final AppCompatImageView thumbOne;
    public final RecyclerView listOne;
    /**
     * Group and Guideline are ConstraintLayout helpers, but they are still views found by id, so a
     * layout lacking one fails the bind like any other child.
     */
    public final Group groupOne;
    public final RecyclerView listTwo;
    public final Group groupTwo;
    public final AppCompatImageView iconOne;
    public final AppCompatSeekBar seekTwo;
    public final AppCompatImageView iconTwo;
    /**
     * Bound from ViewIds.actionIcon rather than an id named after the field.
     */
    public final AppCompatImageView iconThree;
    public final AppCompatImageView iconFour;
    public final AppCompatSeekBar seekThree;
    public final AppCompatImageView iconFive;
    public final Guideline guideline;

    public PreviewControlsBinding(ConstraintLayout root, AppCompatImageView topImage, AppCompatSeekBar seekOne, AppCompatImageView thumbOne, RecyclerView listOne, Group groupOne, RecyclerView listTwo, Group groupTwo, AppCompatImageView iconOne, AppCompatSeekBar seekTwo, AppCompatImageView iconTwo, AppCompatImageView iconThree, AppCompatImageView iconFour, AppCompatSeekBar seekThree, AppCompatImageView iconFive, Guideline guideline) {
        this.root = root;
        this.topImage = topImage;
        this.seekOne = seekOne;
        this.thumbOne = thumbOne;
        this.listOne = listOne;
        this.groupOne = groupOne;
        this.listTwo = listTwo;
        this.groupTwo = groupTwo;
        this.iconOne = iconOne;
        this.seekTwo = seekTwo;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.seekThree = seekThree;
        this.iconFive = iconFive;
        this.guideline = guideline;
    }

    /**
     * Each of the fifteen lookups sits inside the previous one's null check, so a missing child
     * stops the search at once and every later child stays unsearched. id is overwritten just
     * before each lookup, so when a check fails it still holds the id of the child that came back
     * null. The root is cast to ConstraintLayout only in the innermost branch.
     */
    public static PreviewControlsBinding bind(View view) {
        int id = ViewIds.topImage;
        AppCompatImageView topImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (topImage != null) {
            id = ViewIds.seekOne;
            AppCompatSeekBar seekOne = (AppCompatSeekBar) ViewBindings.findChildViewById(view, id);
            if (seekOne != null) {
                // A missing thumbOne is reported under the iconImage resource name.
                id = ViewIds.iconImage;
                AppCompatImageView thumbOne = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (thumbOne != null) {
                    id = ViewIds.listOne;
                    RecyclerView listOne = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (listOne != null) {
                        id = ViewIds.groupOne;
                        Group groupOne = (Group) ViewBindings.findChildViewById(view, id);
                        if (groupOne != null) {
                            id = ViewIds.listTwo;
                            RecyclerView listTwo = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (listTwo != null) {
                                id = ViewIds.groupTwo;
                                Group groupTwo = (Group) ViewBindings.findChildViewById(view, id);
                                if (groupTwo != null) {
                                    id = ViewIds.iconOne;
                                    AppCompatImageView iconOne = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                    if (iconOne != null) {
                                        id = ViewIds.seekTwo;
                                        AppCompatSeekBar seekTwo = (AppCompatSeekBar) ViewBindings.findChildViewById(view, id);
                                        if (seekTwo != null) {
                                            id = ViewIds.iconTwo;
                                            AppCompatImageView iconTwo = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            if (iconTwo != null) {
                                                // iconThree is found under ViewIds.actionIcon, so a
                                                // failure here reports that resource name, not one
                                                // mentioning iconThree.
                                                id = ViewIds.actionIcon;
                                                AppCompatImageView iconThree = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                if (iconThree != null) {
                                                    id = ViewIds.iconFour;
                                                    AppCompatImageView iconFour = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                    if (iconFour != null) {
                                                        id = ViewIds.seekThree;
                                                        AppCompatSeekBar seekThree = (AppCompatSeekBar) ViewBindings.findChildViewById(view, id);
                                                        if (seekThree != null) {
                                                            id = ViewIds.iconFive;
                                                            AppCompatImageView iconFive = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                            if (iconFive != null) {
                                                                // The Guideline is the last required child; reaching
                                                                // it means the fourteen earlier lookups all
                                                                // succeeded.
                                                                id = ViewIds.guideline;
                                                                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
                                                                if (guideline != null) {
                                                                    // Constructor arguments follow the field order,
                                                                    // which matches the lookup order above.
                                                                    return new PreviewControlsBinding((ConstraintLayout) view, topImage, seekOne, thumbOne, listOne, groupOne, listTwo, groupTwo, iconOne, seekTwo, iconTwo, iconThree, iconFour, seekThree, iconFive, guideline);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs for a failure at any of the fifteen levels; getResourceName converts the last
        // assigned id into the text of the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated against parent without attaching, so its layout params match parent;
     * addView happens only on request and needs a non-null parent.
     */
    public static PreviewControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.previewControls, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
