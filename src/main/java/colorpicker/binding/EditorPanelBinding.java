package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ids.IdRes;
import colorpicker.ids.LayoutIds;
import colorpicker.util.ViewFinder;

/**
 * Holds the editor panel's views, resolved once so callers use fields instead of repeated lookups.
 * bind never passes null for any of them.
 */
public final class EditorPanelBinding {
    public final RelativeLayout root;

    public final AppCompatImageView ivBack;
    public final AppCompatImageView ivClose;
    public final RecyclerView recyclerView;
    public final AppCompatImageView ivAction;
    public final AppCompatEditText editText;
    public final LinearLayoutCompat layoutBottom;
    public final FrameLayout container;
    public final AppCompatTextView titleText;
    public final LinearLayoutCompat layoutTop;

    public EditorPanelBinding(RelativeLayout root,
                              AppCompatImageView ivBack,
                              AppCompatImageView ivClose,
                              RecyclerView recyclerView,
                              AppCompatImageView ivAction,
                              AppCompatEditText editText,
                              LinearLayoutCompat layoutBottom,
                              FrameLayout container,
                              AppCompatTextView titleText,
                              LinearLayoutCompat layoutTop) {
        this.root = root;
        this.ivBack = ivBack;
        this.ivClose = ivClose;
        this.recyclerView = recyclerView;
        this.ivAction = ivAction;
        this.editText = editText;
        this.layoutBottom = layoutBottom;
        this.container = container;
        this.titleText = titleText;
        this.layoutTop = layoutTop;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Looks up each required child in field order. The first one not found throws a
     * NullPointerException naming its id, and later ids are not checked.
     */
    public static EditorPanelBinding bind(View rootView) {
        AppCompatImageView ivBack = ViewFinder.findViewById(rootView, IdRes.ivBack);
        if (ivBack == null) {
            throw missingId(rootView, IdRes.ivBack);
        }
        AppCompatImageView ivClose = ViewFinder.findViewById(rootView, IdRes.ivClose);
        if (ivClose == null) {
            throw missingId(rootView, IdRes.ivClose);
        }
        RecyclerView recyclerView = ViewFinder.findViewById(rootView, IdRes.recyclerView);
        if (recyclerView == null) {
            throw missingId(rootView, IdRes.recyclerView);
        }
        AppCompatImageView ivAction = ViewFinder.findViewById(rootView, IdRes.ivAction);
        if (ivAction == null) {
            throw missingId(rootView, IdRes.ivAction);
        }
        AppCompatEditText editText = ViewFinder.findViewById(rootView, IdRes.editText);
        if (editText == null) {
            throw missingId(rootView, IdRes.editText);
        }
        LinearLayoutCompat layoutBottom = ViewFinder.findViewById(rootView, IdRes.layoutBottom);
        if (layoutBottom == null) {
            throw missingId(rootView, IdRes.layoutBottom);
        }
        FrameLayout container = ViewFinder.findViewById(rootView, IdRes.container);
        if (container == null) {
            throw missingId(rootView, IdRes.container);
        }
        AppCompatTextView titleText = ViewFinder.findViewById(rootView, IdRes.titleText);
        if (titleText == null) {
            throw missingId(rootView, IdRes.titleText);
        }
        LinearLayoutCompat layoutTop = ViewFinder.findViewById(rootView, IdRes.layoutTop);
        if (layoutTop == null) {
            throw missingId(rootView, IdRes.layoutTop);
        }
        // The root is cast only after every lookup succeeds, so a missing child is reported before
        // a wrong root type. A root that is not a RelativeLayout throws ClassCastException.
        return new EditorPanelBinding((RelativeLayout) rootView,
                ivBack,
                ivClose,
                recyclerView,
                ivAction,
                editText,
                layoutBottom,
                container,
                titleText,
                layoutTop);
    }

    /**
     * Passing parent with attachToRoot false lets the inflater build layout params for parent's
     * type without adding the view. Attaching is then done by hand below.
     */
    public static EditorPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.editorPanel, parent, false);
        // With attachToParent true, parent must be non-null, and the view is appended after
        // parent's existing children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the exception rather than throwing it, so each call site can write "throw
     * missingId(...)" and the compiler sees the branch end. An id unknown to rootView's resources
     * makes getResourceName throw Resources.NotFoundException instead.
     */
    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
