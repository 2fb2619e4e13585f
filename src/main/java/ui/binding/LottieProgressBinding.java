/*
 * Binds the animated progress layout. inflate creates it from LayoutIds.lottieProgress, and bind
 * resolves its required children in order, returning a binding only if each exists. Otherwise
 * missingId throws with the first missing view's resource name. The root must be a
 * ConstraintLayout, which is checked by the cast after all lookups.
 */
package ui.binding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class LottieProgressBinding {
    public final ConstraintLayout rootLayout;
    public final LottieAnimationView animationView;
    public final AppCompatTextView primaryText;
    public final AppCompatTextView secondaryText;
    public final ProgressBar progressBar;
    public final MaterialButton actionButton;

    public LottieProgressBinding(ConstraintLayout rootLayout,
                                 LottieAnimationView animationView,
                                 AppCompatTextView primaryText,
                                 AppCompatTextView secondaryText,
                                 ProgressBar progressBar,
                                 MaterialButton actionButton) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static LottieProgressBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                                @androidx.annotation.Nullable android.view.ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater gets parent only for layout params. Attachment is done by the addView below
        // when requested, so it never happens twice.
        android.view.View root = inflater.inflate(LayoutIds.lottieProgress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LottieProgressBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id = ViewIds.animationView;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
        if (animationView == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.primaryText;
        AppCompatTextView primaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (primaryText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.secondaryText;
        AppCompatTextView secondaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (secondaryText == null) {
            return missingId(rootView, id);
        }

        // This uses the shared ViewIds.progress id, which ProgressListBinding casts to
        // CircularProgressIndicator. Here it is cast to the framework ProgressBar, which succeeds
        // for that subclass as well as for a plain ProgressBar.
        id = ViewIds.progress;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.actionButton;
        // A view found under this id that is not a MaterialButton raises ClassCastException rather
        // than the missing-view exception.
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
            return missingId(rootView, id);
        }

        // The root is cast only after all five children are found, so missing children are
        // reported ahead of a wrong root type.
        return new LottieProgressBinding((ConstraintLayout) rootView,
                animationView,
                primaryText,
                secondaryText,
                progressBar,
                actionButton);
    }

    /**
     * Always throws a NullPointerException with the resource name. The return type only lets bind
     * write "return missingId(...)".
     */
    private static LottieProgressBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
