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

import colorpicker.ids.IdRes;
import colorpicker.ids.LayoutIds;
import colorpicker.util.ViewFinder;

/**
 * Adjust panel views under a ConstraintLayout root: a preview, strength, intensity and opacity
 * seek bars, effect and filter lists each paired with a Group, action icons and a Guideline.
 */
public final class AdjustPanelBinding {
    public final ConstraintLayout root;

    public final AppCompatImageView ivPreview;
    public final AppCompatSeekBar seekBarStrength;
    public final AppCompatImageView ivEffect;
    public final RecyclerView recyclerEffects;
    /**
     * Showing or hiding this Group changes the visibility of every view it references, not just
     * recyclerEffects.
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
     * A Guideline is a zero-size positioning helper, yet bind still treats its absence as an
     * error.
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
     * Fifteen lookups in field order. The first absent id throws a NullPointerException with its
     * resource name, and the rest are skipped.
     */
    public static AdjustPanelBinding bind(View rootView) {
        AppCompatImageView ivPreview = ViewFinder.findViewById(rootView, IdRes.ivPreview);
        if (ivPreview == null) {
            throw missingId(rootView, IdRes.ivPreview);
        }
        AppCompatSeekBar seekBarStrength = ViewFinder.findViewById(rootView, IdRes.seekBarStrength);
        if (seekBarStrength == null) {
            throw missingId(rootView, IdRes.seekBarStrength);
        }
        // ivEffect is resolved from IdRes.ivAction, the same id EditorPanelBinding uses for its
        // ivAction field. Renaming or removing that id affects both bindings.
        AppCompatImageView ivEffect = ViewFinder.findViewById(rootView, IdRes.ivAction);
        if (ivEffect == null) {
            throw missingId(rootView, IdRes.ivAction);
        }
        RecyclerView recyclerEffects = ViewFinder.findViewById(rootView, IdRes.recyclerEffects);
        if (recyclerEffects == null) {
            throw missingId(rootView, IdRes.recyclerEffects);
        }
        Group groupEffects = ViewFinder.findViewById(rootView, IdRes.groupEffects);
        if (groupEffects == null) {
            throw missingId(rootView, IdRes.groupEffects);
        }
        RecyclerView recyclerFilters = ViewFinder.findViewById(rootView, IdRes.recyclerFilters);
        if (recyclerFilters == null) {
            throw missingId(rootView, IdRes.recyclerFilters);
        }
        Group groupFilters = ViewFinder.findViewById(rootView, IdRes.groupFilters);
        if (groupFilters == null) {
            throw missingId(rootView, IdRes.groupFilters);
        }
        AppCompatImageView ivReset = ViewFinder.findViewById(rootView, IdRes.ivReset);
        if (ivReset == null) {
            throw missingId(rootView, IdRes.ivReset);
        }
        AppCompatSeekBar seekBarIntensity = ViewFinder.findViewById(rootView, IdRes.seekBarIntensity);
        if (seekBarIntensity == null) {
            throw missingId(rootView, IdRes.seekBarIntensity);
        }
        AppCompatImageView ivUndo = ViewFinder.findViewById(rootView, IdRes.ivUndo);
        if (ivUndo == null) {
            throw missingId(rootView, IdRes.ivUndo);
        }
        AppCompatImageView ivRedo = ViewFinder.findViewById(rootView, IdRes.ivRedo);
        if (ivRedo == null) {
            throw missingId(rootView, IdRes.ivRedo);
        }
        AppCompatImageView ivCompare = ViewFinder.findViewById(rootView, IdRes.ivCompare);
        if (ivCompare == null) {
            throw missingId(rootView, IdRes.ivCompare);
        }
        AppCompatSeekBar seekBarOpacity = ViewFinder.findViewById(rootView, IdRes.seekBarOpacity);
        if (seekBarOpacity == null) {
            throw missingId(rootView, IdRes.seekBarOpacity);
        }
        AppCompatImageView ivConfirm = ViewFinder.findViewById(rootView, IdRes.ivConfirm);
        if (ivConfirm == null) {
            throw missingId(rootView, IdRes.ivConfirm);
        }
        // Guidelines and Groups are Views, so they resolve through the same lookup as ordinary
        // children.
        Guideline guideline = ViewFinder.findViewById(rootView, IdRes.guideline);
        if (guideline == null) {
            throw missingId(rootView, IdRes.guideline);
        }
        // rootView must be a ConstraintLayout or this cast throws ClassCastException.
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

    public static AdjustPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // parent only supplies layout params. With attachToParent true, parent must be non-null
        // and the view is appended last.
        View root = inflater.inflate(LayoutIds.adjustPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returned for the caller to throw. An id unknown to the resources raises
     * Resources.NotFoundException instead.
     */
    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
