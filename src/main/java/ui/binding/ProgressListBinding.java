/*
 * Binds the list-with-progress layout rooted in a RelativeLayout. inflate creates it from
 * LayoutIds.progressList, and bind resolves its required children in order, returning a binding
 * only when all four exist. Otherwise missingId throws, naming the first missing id.
 */
package ui.binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class ProgressListBinding {
    public final RelativeLayout rootLayout;
    public final AppCompatTextView titleText;
    public final RecyclerView recyclerView;
    public final CircularProgressIndicator progressIndicator;
    public final Toolbar toolbar;

    public ProgressListBinding(RelativeLayout rootLayout,
                               AppCompatTextView titleText,
                               RecyclerView recyclerView,
                               CircularProgressIndicator progressIndicator,
                               Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.progressIndicator = progressIndicator;
        this.toolbar = toolbar;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ProgressListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
                                              @androidx.annotation.Nullable android.view.ViewGroup parent,
                                              boolean attachToParent) {
        // parent supplies layout params only. Attachment is left to the conditional addView below.
        android.view.View root = inflater.inflate(LayoutIds.progressList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ProgressListBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // The title and list use ids specific to this layout, while the progress and toolbar ids
        // are shared with other bindings. Every lookup is confined to this rootView.
        int id = ViewIds.listTitleText;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.itemList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            return missingId(rootView, id);
        }

        // The shared ViewIds.progress id must resolve here to a CircularProgressIndicator, a
        // narrower type than the ProgressBar used by LottieProgressBinding. A plain ProgressBar
        // under this id would throw ClassCastException.
        id = ViewIds.progress;
        CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
        if (progressIndicator == null) {
            return missingId(rootView, id);
        }

        id = ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            return missingId(rootView, id);
        }

        // The root cast runs last, after every child is confirmed present.
        return new ProgressListBinding((RelativeLayout) rootView,
                titleText,
                recyclerView,
                progressIndicator,
                toolbar);
    }

    /**
     * Always throws, naming the missing view. The return type exists only for bind's return
     * statements.
     */
    private static ProgressListBinding missingId(android.view.View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
