/*
 * Binds a history row: inflate inflates the row layout unattached, adds it to the parent only on
 * request, then calls bind. bind looks up each child by id under the root and casts it to its
 * field's type. require turns a missing child into a NullPointerException that names the resource.
 * The fields give callers the views directly.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the root FrameLayout of a generation history row: cover, loading animation, save or retry
 * button and the title, completion and time texts. All views are required.
 */
public final class HistoryItemBinding {
    public final FrameLayout rootLayout;
    public final AppCompatTextView titleTextView;
    public final AppCompatImageView historyCoverImageView;
    public final LottieAnimationView historyGenerationAnimationView;
    public final AppCompatImageView saveImageView;
    public final AppCompatTextView completedTextView;
    public final AppCompatTextView historyTimeTextView;

    public HistoryItemBinding(FrameLayout rootLayout,
                             AppCompatTextView titleTextView,
                             AppCompatImageView historyCoverImageView,
                             LottieAnimationView historyGenerationAnimationView,
                             AppCompatImageView saveImageView,
                             AppCompatTextView completedTextView,
                             AppCompatTextView historyTimeTextView) {
        this.rootLayout = rootLayout;
        this.titleTextView = titleTextView;
        this.historyCoverImageView = historyCoverImageView;
        this.historyGenerationAnimationView = historyGenerationAnimationView;
        this.saveImageView = saveImageView;
        this.completedTextView = completedTextView;
        this.historyTimeTextView = historyTimeTextView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static HistoryItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                             @androidx.annotation.Nullable android.view.ViewGroup parent,
                                             boolean attachToParent) {
        // Inflating with attach false still takes layout params from the parent. When
        // attachToParent is true the parent must not be null, or addView throws.
        android.view.View root = inflater.inflate(LayoutIds.historyItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches only below rootView; the first match by id is returned.
     */
    private static View require(View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The full resource name, package, type and entry, so the message shows which view is
            // missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @androidx.annotation.NonNull
    public static HistoryItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // Throws ClassCastException if the root or a child has a different type than its field.
        // Arguments follow the constructor's parameter order, so a reorder there must be matched
        // here.
        return new HistoryItemBinding((FrameLayout) rootView,
                (AppCompatTextView) require(rootView, ViewIds.titleTextView),
                (AppCompatImageView) require(rootView, ViewIds.historyCoverImageView),
                (LottieAnimationView) require(rootView, ViewIds.historyGenerationAnimationView),
                (AppCompatImageView) require(rootView, ViewIds.saveImageView),
                (AppCompatTextView) require(rootView, ViewIds.completedTextView),
                (AppCompatTextView) require(rootView, ViewIds.historyTimeTextView));
    }
}
