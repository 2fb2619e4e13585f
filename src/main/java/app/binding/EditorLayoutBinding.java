/*
 * Binds the editor screen's layout, whose ConstraintLayout root holds an EditorView, several
 * RecyclerViews, image buttons, a title and container layouts. inflate builds the layout and
 * passes the root to bind. bind looks up each required child by id, in a fixed order, and throws a
 * NullPointerException naming the first absent one. It then passes the root twice to the
 * constructor, so rootLayout and contentLayout refer to the same object. Every reference is final,
 * and the binding holds nothing beyond these views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.photos.editor.EditorView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Manual ViewBinding for a layout with a ConstraintLayout root.
 * Views: an EditorView, three RecyclerViews, image views, a text view
 * and several container layouts.
 */
public final class EditorLayoutBinding {
    /**
     * Set from the root view passed to bind; getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    public final FrameLayout previewContainer;
    public final AppCompatImageView backButton;
    public final ConstraintLayout toolbarLayout;
    /**
     * The only EditorView in the binding; bind casts the view under ViewIds.editorView to that
     * type.
     */
    public final EditorView editorView;
    public final LinearLayout bottomBar;
    public final RecyclerView filterList;
    public final AppCompatImageView applyButton;
    public final RecyclerView toolList;
    public final AppCompatImageView undoButton;
    public final AppCompatImageView redoButton;
    public final AppCompatTextView titleText;
    /**
     * bind passes the root here as well as to rootLayout, so this is the same object as
     * rootLayout, not a separate child.
     */
    public final ConstraintLayout contentLayout;
    public final FrameLayout overlayContainer;
    public final RecyclerView effectList;
    public final RelativeLayout panelLayout;
    public final AppCompatImageView closeButton;
    public final LinearLayout footerBar;
    /**
     * Typed FrameLayout; the layout must declare a FrameLayout under ViewIds.toolsContainLayout or
     * bind's cast fails.
     */
    public final FrameLayout toolsContainLayout;
    public final RecyclerView toolsRecyclerView;
    public final RecyclerView layersRecyclerView;
    public final AppCompatImageView layersImageView;
    /**
     * Held as a RecyclerView; bind casts the view found under ViewIds.layerOperationLayout to
     * RecyclerView, so the layout must declare one there.
     */
    public final RecyclerView layerOperationLayout;
    /**
     * A LinearLayout looked up last in bind, so it is checked only after all other children were
     * found.
     */
    public final LinearLayout undoRedoLayout;

    public EditorLayoutBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout previewContainer,
            @NonNull AppCompatImageView backButton,
            @NonNull ConstraintLayout toolbarLayout,
            @NonNull EditorView editorView,
            @NonNull LinearLayout bottomBar,
            @NonNull RecyclerView filterList,
            @NonNull AppCompatImageView applyButton,
            @NonNull RecyclerView toolList,
            @NonNull AppCompatImageView undoButton,
            @NonNull AppCompatImageView redoButton,
            @NonNull AppCompatTextView titleText,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout overlayContainer,
            @NonNull RecyclerView effectList,
            @NonNull RelativeLayout panelLayout,
            @NonNull AppCompatImageView closeButton,
            @NonNull LinearLayout footerBar,
            @NonNull FrameLayout toolsContainLayout,
            @NonNull RecyclerView toolsRecyclerView,
            @NonNull RecyclerView layersRecyclerView,
            @NonNull AppCompatImageView layersImageView,
            @NonNull RecyclerView layerOperationLayout,
            @NonNull LinearLayout undoRedoLayout) {
        // Field assignments follow the parameter order; bind must pass arguments in this same
        // order because many parameters share a type and a swap would compile silently.
        this.rootLayout = rootLayout;
        this.previewContainer = previewContainer;
        this.backButton = backButton;
        this.toolbarLayout = toolbarLayout;
        this.editorView = editorView;
        this.bottomBar = bottomBar;
        this.filterList = filterList;
        this.applyButton = applyButton;
        this.toolList = toolList;
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.overlayContainer = overlayContainer;
        this.effectList = effectList;
        this.panelLayout = panelLayout;
        this.closeButton = closeButton;
        this.footerBar = footerBar;
        this.toolsContainLayout = toolsContainLayout;
        this.toolsRecyclerView = toolsRecyclerView;
        this.layersRecyclerView = layersRecyclerView;
        this.layersImageView = layersImageView;
        this.layerOperationLayout = layerOperationLayout;
        this.undoRedoLayout = undoRedoLayout;
    }

    @NonNull
    public static EditorLayoutBinding bind(@NonNull View view) {
        // The first lookup; findChildViewById searches each child's whole subtree but never
        // matches the root itself.
        final FrameLayout previewContainer = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.previewContainer);
        if (previewContainer == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.previewContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Each lookup is a separate subtree search, and the first null stops binding, so later
        // views are not examined at all.
        final AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.backButton);
        if (backButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.backButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // This nested ConstraintLayout is found by search like any other child; views inside it
        // are still found directly from the root.
        final ConstraintLayout toolbarLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, ViewIds.toolbarLayout);
        if (toolbarLayout == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.toolbarLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast happens before the null check, so a view of another type under this id throws
        // ClassCastException rather than the missing-view exception.
        final EditorView editorView = (EditorView) ViewBindings.findChildViewById(view, ViewIds.editorView);
        if (editorView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.editorView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Null checks and name resolution follow the same shape for every child: the resource name
        // is built only when the view is missing.
        final LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.bottomBar);
        if (bottomBar == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.bottomBar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // filterList, toolList, effectList, toolsRecyclerView, layersRecyclerView and
        // layerOperationLayout are all cast to RecyclerView, so each id must point at a
        // RecyclerView in the layout.
        final RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.filterList);
        if (filterList == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.filterList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final AppCompatImageView applyButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.applyButton);
        if (applyButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.applyButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final RecyclerView toolList = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.toolList);
        if (toolList == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.toolList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // undoButton and redoButton are separate ids; both are AppCompatImageView, and
        // undoRedoLayout is looked up on its own much later.
        final AppCompatImageView undoButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.undoButton);
        if (undoButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.undoButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final AppCompatImageView redoButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.redoButton);
        if (redoButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.redoButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // AppCompatTextView cast; a plain TextView under this id would fail, because
        // AppCompatTextView is a subclass of TextView, not a parent of it.
        final AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, ViewIds.titleText);
        if (titleText == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.titleText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Taken from the root itself rather than searched for, so it needs no null check; if the
        // root is not a ConstraintLayout this throws after the ten lookups above have succeeded.
        final ConstraintLayout contentLayout = (ConstraintLayout) view;
        // Lookups resume after the root cast; these remaining checks report failures in the same
        // way as the earlier ones.
        final FrameLayout overlayContainer = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.overlayContainer);
        if (overlayContainer == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.overlayContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final RecyclerView effectList = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.effectList);
        if (effectList == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.effectList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The only RelativeLayout in the binding; its cast needs that exact type or a subclass of
        // it.
        final RelativeLayout panelLayout = (RelativeLayout) ViewBindings.findChildViewById(view, ViewIds.panelLayout);
        if (panelLayout == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.panelLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // closeButton is looked up separately from backButton, even though both are
        // AppCompatImageView.
        final AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.closeButton);
        if (closeButton == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.closeButton);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final LinearLayout footerBar = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.footerBar);
        if (footerBar == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.footerBar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Part of the second group of lookups; any failure here means every earlier view was
        // already found.
        final FrameLayout toolsContainLayout = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.toolsContainLayout);
        if (toolsContainLayout == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.toolsContainLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final RecyclerView toolsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.toolsRecyclerView);
        if (toolsRecyclerView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.toolsRecyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final RecyclerView layersRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.layersRecyclerView);
        if (layersRecyclerView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.layersRecyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The one image view in this later group, cast to AppCompatImageView like the others.
        final AppCompatImageView layersImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, ViewIds.layersImageView);
        if (layersImageView == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.layersImageView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final RecyclerView layerOperationLayout = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.layerOperationLayout);
        if (layerOperationLayout == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.layerOperationLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Last lookup; reaching the constructor means every required view was found with the
        // expected type.
        final LinearLayout undoRedoLayout = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.undoRedoLayout);
        if (undoRedoLayout == null) {
            final String missingId = view.getResources().getResourceName(ViewIds.undoRedoLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // contentLayout is passed first, for rootLayout, and again as the thirteenth argument, for
        // contentLayout, so both fields hold the root.
        return new EditorLayoutBinding(
                contentLayout,
                previewContainer,
                backButton,
                toolbarLayout,
                editorView,
                bottomBar,
                filterList,
                applyButton,
                toolList,
                undoButton,
                redoButton,
                titleText,
                contentLayout,
                overlayContainer,
                effectList,
                panelLayout,
                closeButton,
                footerBar,
                toolsContainLayout,
                toolsRecyclerView,
                layersRecyclerView,
                layersImageView,
                layerOperationLayout,
                undoRedoLayout);
    }

    /**
     * Shorthand for inflating without a parent: the root gets no layout params from its XML layout
     * attributes and stays detached.
     */
    @NonNull
    public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated detached so parent can supply layout params; addView attaches it only on
        // request, and that path requires a non-null parent.
        final View root = inflater.inflate(LayoutIds.editorLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns rootLayout, which is the same object as contentLayout.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
