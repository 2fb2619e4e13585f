/*
 * Binds the editor panel layout, a RelativeLayout root with twelve required children: image
 * buttons, a search input, a result RecyclerView, nested layouts and a title text. inflate builds
 * the tree from LayoutIds.editorPanel, and bind resolves every child by id in a fixed order. bind
 * returns a binding only when all twelve are present; otherwise it throws with the resource name
 * of the first one missing. The fields are final and set once by the constructor, so a binding
 * holds the views that bind found.
 */
package app.binding;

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
import androidx.viewbinding.ViewBindings;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class EditorPanelBinding {
    public final RelativeLayout root;
    public final AppCompatImageView closeButton;
    public final AppCompatImageView searchIcon;
    public final RecyclerView resultList;
    /**
     * Filled from the view with id ViewIds.iconImage, not ViewIds.clearButton; that id is the one
     * bound to textClearImageView.
     */
    public final AppCompatImageView clearButton;
    public final AppCompatEditText searchInput;
    public final RelativeLayout container;
    public final LinearLayoutCompat toolbar;
    public final FrameLayout overlay;
    public final AppCompatTextView titleText;
    public final AppCompatImageView backButton;
    /**
     * Holds the view found under ViewIds.clearButton, and changeTextStyleImageView below holds the
     * one under ViewIds.styleToggle.
     */
    public final AppCompatImageView textClearImageView;
    public final AppCompatImageView changeTextStyleImageView;

    public EditorPanelBinding(RelativeLayout root, AppCompatImageView closeButton, AppCompatImageView searchIcon, RecyclerView resultList, AppCompatImageView clearButton, AppCompatEditText searchInput, RelativeLayout container, LinearLayoutCompat toolbar, FrameLayout overlay, AppCompatTextView titleText, AppCompatImageView backButton, AppCompatImageView textClearImageView, AppCompatImageView changeTextStyleImageView) {
        this.root = root;
        this.closeButton = closeButton;
        this.searchIcon = searchIcon;
        this.resultList = resultList;
        this.clearButton = clearButton;
        this.searchInput = searchInput;
        this.container = container;
        this.toolbar = toolbar;
        this.overlay = overlay;
        this.titleText = titleText;
        this.backButton = backButton;
        this.textClearImageView = textClearImageView;
        this.changeTextStyleImageView = changeTextStyleImageView;
    }

    /**
     * Nine lookups are nested so that each runs only when the previous child was found, and the
     * last three follow as a flat chain of null checks with the same effect. Either way id is
     * updated before each lookup, so on failure it names the first child that came back null. The
     * root is cast to RelativeLayout, so a different root type throws ClassCastException.
     */
    public static EditorPanelBinding bind(View view) {
        int id = ViewIds.closeButton;
        AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = ViewIds.searchIcon;
            AppCompatImageView searchIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (searchIcon != null) {
                id = ViewIds.resultList;
                RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (resultList != null) {
                    // ViewIds.iconImage is also used by the item preview and preview controls
                    // bindings, each searching only inside its own layout.
                    id = ViewIds.iconImage;
                    AppCompatImageView clearButton = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                    if (clearButton != null) {
                        id = ViewIds.searchInput;
                        AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(view, id);
                        if (searchInput != null) {
                            id = ViewIds.container;
                            RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (container != null) {
                                id = ViewIds.toolbar;
                                LinearLayoutCompat toolbar = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    id = ViewIds.overlay;
                                    FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (overlay != null) {
                                        id = ViewIds.titleText;
                                        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (titleText != null) {
                                            id = ViewIds.backButton;
                                            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            // These start as null so that a missing earlier view
                                            // leaves them null. If backButton is absent, neither
                                            // later lookup runs, changeTextStyleImageView stays
                                            // null and id still holds ViewIds.backButton, so the
                                            // exception names the back button.
                                            AppCompatImageView textClearImageView = null;
                                            AppCompatImageView changeTextStyleImageView = null;
                                            if (backButton != null) {
                                                id = ViewIds.clearButton;
                                                textClearImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            }
                                            // Runs only when the clear lookup found a view;
                                            // otherwise id keeps ViewIds.clearButton for the
                                            // message.
                                            if (textClearImageView != null) {
                                                id = ViewIds.styleToggle;
                                                changeTextStyleImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            }
                                            if (changeTextStyleImageView != null) {
                                                return new EditorPanelBinding((RelativeLayout) view, closeButton, searchIcon, resultList, clearButton, searchInput, container, toolbar, overlay, titleText, backButton, textClearImageView, changeTextStyleImageView);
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
        // Reached from a failed lookup at any depth of the nesting; the resource name of the last
        // assigned id goes into the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without attaching so parent only provides layout params, then adds the view when
     * attachToParent is true; parent must then be non-null.
     */
    public static EditorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.editorPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
