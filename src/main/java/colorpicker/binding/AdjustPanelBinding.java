/*
 * Wraps the adjust-panel layout and exposes its fifteen child views as final fields, so callers
 * reach each control without repeated lookups. inflate creates the layout, attaches it only on
 * request and hands the new root to bind. bind resolves every child id in field order, throws on
 * the first one absent and then casts the root to ConstraintLayout, after which the references
 * stay fixed for the binding's lifetime.
 */
package colorpicker.binding;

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

import com.fenvaro.assemble.R;

public final class AdjustPanelBinding {
    public final ConstraintLayout root;

    public final AppCompatImageView ivPreview;
    public final AppCompatSeekBar seekBarStrength;
    public final AppCompatImageView ivEffect;
    public final RecyclerView recyclerEffects;
    /**
     * A ConstraintLayout Group applies visibility and elevation changes to every view it
     * references, so toggling it changes all of them together. Which views it covers is defined in
     * the layout XML, not in this class.
     */
    public final Group groupEffects;
    public final RecyclerView recyclerFilters;
    public final Group groupFilters;
    public final AppCompatImageView ivReset;
    public final AppCompatSeekBar seekBarIntensity;
    public final AppCompatImageView ivUndo;
    public final AppCompatImageView ivRedo;
    public final AppCompatImageView ivCompare;
    public final AppCompatSeekBar seekBarOpacity;
    public final AppCompatImageView ivConfirm;
    /**
     * A Guideline draws nothing and only positions constrained views. Changing it at runtime, for
     * example with setGuidelinePercent, shifts every view constrained to it.
     */
    public final Guideline guideline;

    public AdjustPanelBinding(ConstraintLayout root,
                              AppCompatImageView ivPreview,
                              AppCompatSeekBar seekBarStrength,
                              AppCompatImageView ivEffect,
                              RecyclerView recyclerEffects,
                              Group groupEffects,
                              RecyclerView recyclerFilters,
                              Group groupFilters,
                              AppCompatImageView ivReset,
                              AppCompatSeekBar seekBarIntensity,
                              AppCompatImageView ivUndo,
                              AppCompatImageView ivRedo,
                              AppCompatImageView ivCompare,
                              AppCompatSeekBar seekBarOpacity,
                              AppCompatImageView ivConfirm,
                              Guideline guideline) {
        this.root = root;
        this.ivPreview = ivPreview;
        this.seekBarStrength = seekBarStrength;
        this.ivEffect = ivEffect;
        this.recyclerEffects = recyclerEffects;
        this.groupEffects = groupEffects;
        this.recyclerFilters = recyclerFilters;
        this.groupFilters = groupFilters;
        this.ivReset = ivReset;
        this.seekBarIntensity = seekBarIntensity;
        this.ivUndo = ivUndo;
        this.ivRedo = ivRedo;
        this.ivCompare = ivCompare;
        this.seekBarOpacity = seekBarOpacity;
        this.ivConfirm = ivConfirm;
        this.guideline = guideline;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * ViewBindings.findChildViewById searches the root's descendants but never matches the root
     * itself, and it returns null when rootView is not a ViewGroup, so such a root fails at
     * ivPreview. Only the first absent id is reported, in field order. For example, with ivReset
     * and ivUndo both missing, the message names ivReset.
     */
    public static AdjustPanelBinding bind(View rootView) {
        AppCompatImageView ivPreview = ViewBindings.findChildViewById(rootView, R.id.ivPreview);
        if (ivPreview == null) {
            throw missingId(rootView, R.id.ivPreview);
        }
        AppCompatSeekBar seekBarStrength = ViewBindings.findChildViewById(rootView, R.id.seekBarStrength);
        if (seekBarStrength == null) {
            throw missingId(rootView, R.id.seekBarStrength);
        }
        // ivEffect is resolved from R.id.ivAction, the same id EditorPanelBinding uses for its
        // ivAction field. Renaming or removing that id affects both bindings.
        AppCompatImageView ivEffect = ViewBindings.findChildViewById(rootView, R.id.ivAction);
        if (ivEffect == null) {
            // The error names R.id.ivAction, not ivEffect, so a missing-view message for this
            // field refers to the layout id.
            throw missingId(rootView, R.id.ivAction);
        }
        RecyclerView recyclerEffects = ViewBindings.findChildViewById(rootView, R.id.recyclerEffects);
        if (recyclerEffects == null) {
            throw missingId(rootView, R.id.recyclerEffects);
        }
        Group groupEffects = ViewBindings.findChildViewById(rootView, R.id.groupEffects);
        if (groupEffects == null) {
            throw missingId(rootView, R.id.groupEffects);
        }
        RecyclerView recyclerFilters = ViewBindings.findChildViewById(rootView, R.id.recyclerFilters);
        if (recyclerFilters == null) {
            throw missingId(rootView, R.id.recyclerFilters);
        }
        Group groupFilters = ViewBindings.findChildViewById(rootView, R.id.groupFilters);
        if (groupFilters == null) {
            throw missingId(rootView, R.id.groupFilters);
        }
        AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, R.id.ivReset);
        if (ivReset == null) {
            throw missingId(rootView, R.id.ivReset);
        }
        AppCompatSeekBar seekBarIntensity = ViewBindings.findChildViewById(rootView, R.id.seekBarIntensity);
        if (seekBarIntensity == null) {
            throw missingId(rootView, R.id.seekBarIntensity);
        }
        AppCompatImageView ivUndo = ViewBindings.findChildViewById(rootView, R.id.ivUndo);
        if (ivUndo == null) {
            throw missingId(rootView, R.id.ivUndo);
        }
        AppCompatImageView ivRedo = ViewBindings.findChildViewById(rootView, R.id.ivRedo);
        if (ivRedo == null) {
            throw missingId(rootView, R.id.ivRedo);
        }
        AppCompatImageView ivCompare = ViewBindings.findChildViewById(rootView, R.id.ivCompare);
        if (ivCompare == null) {
            throw missingId(rootView, R.id.ivCompare);
        }
        AppCompatSeekBar seekBarOpacity = ViewBindings.findChildViewById(rootView, R.id.seekBarOpacity);
        if (seekBarOpacity == null) {
            throw missingId(rootView, R.id.seekBarOpacity);
        }
        AppCompatImageView ivConfirm = ViewBindings.findChildViewById(rootView, R.id.ivConfirm);
        if (ivConfirm == null) {
            throw missingId(rootView, R.id.ivConfirm);
        }
        Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
        if (guideline == null) {
            throw missingId(rootView, R.id.guideline);
        }
        // The cast runs only after all fifteen lookups pass, so a root of the wrong type surfaces
        // as ClassCastException only when every child exists.
        return new AdjustPanelBinding((ConstraintLayout) rootView,
                ivPreview,
                seekBarStrength,
                ivEffect,
                recyclerEffects,
                groupEffects,
                recyclerFilters,
                groupFilters,
                ivReset,
                seekBarIntensity,
                ivUndo,
                ivRedo,
                ivCompare,
                seekBarOpacity,
                ivConfirm,
                guideline);
    }

    /**
     * Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
     * from parent while still returning the inflated root rather than parent, which is the view
     * bind must cast. When attachToParent is true the root is added with addView, so parent must
     * then be non-null. With a null parent, the root's XML layout attributes yield no layout
     * params.
     */
    public static AdjustPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.cp_adjust_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing required view throws with the root already
        // attached to parent.
        return bind(root);
    }

    /**
     * Returns the exception instead of throwing it, and each caller writes throw missingId(...),
     * so control never falls through with a null variable. getResourceName gives the
     * package:id/entry form, e.g. ending in ":id/ivPreview", and throws
     * Resources.NotFoundException for an id the resources do not know.
     */
    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
