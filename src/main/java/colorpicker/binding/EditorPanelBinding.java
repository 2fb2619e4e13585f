/*
 * Binds the editor-panel layout, a RelativeLayout with nine required children and one optional
 * image view. inflate builds the tree and passes its root to bind, which resolves the required ids
 * in field order and throws on the first missing one. bind then constructs the binding and only
 * afterwards looks up changeTextStyleImageView, storing whatever it finds, null included; every
 * other field is final and fixed at construction.
 */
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

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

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
    /**
     * This field is neither final nor a constructor argument. It is null after direct
     * construction, is set by bind to the lookup result (null when the layout has no such id), and
     * may be reassigned by any code holding the binding, so callers must null-check it before use.
     */
    public AppCompatImageView changeTextStyleImageView;

    /**
     * The constructor leaves changeTextStyleImageView unset, so a binding built directly rather
     * than through bind has it null.
     */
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
     * Required views are checked in the order ivBack, ivClose, recyclerView, ivAction, editText,
     * layoutBottom, container, titleText, layoutTop. A layout lacking both editText and titleText
     * reports editText. The root must be a RelativeLayout or the cast throws ClassCastException.
     */
    public static EditorPanelBinding bind(View rootView) {
        AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
        if (ivBack == null) {
            throw missingId(rootView, R.id.ivBack);
        }
        AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
        if (ivClose == null) {
            throw missingId(rootView, R.id.ivClose);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            throw missingId(rootView, R.id.recyclerView);
        }
        AppCompatImageView ivAction = ViewBindings.findChildViewById(rootView, R.id.ivAction);
        if (ivAction == null) {
            throw missingId(rootView, R.id.ivAction);
        }
        AppCompatEditText editText = ViewBindings.findChildViewById(rootView, R.id.editText);
        if (editText == null) {
            throw missingId(rootView, R.id.editText);
        }
        LinearLayoutCompat layoutBottom = ViewBindings.findChildViewById(rootView, R.id.layoutBottom);
        if (layoutBottom == null) {
            throw missingId(rootView, R.id.layoutBottom);
        }
        FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
        if (container == null) {
            throw missingId(rootView, R.id.container);
        }
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
        if (titleText == null) {
            throw missingId(rootView, R.id.titleText);
        }
        LinearLayoutCompat layoutTop = ViewBindings.findChildViewById(rootView, R.id.layoutTop);
        if (layoutTop == null) {
            throw missingId(rootView, R.id.layoutTop);
        }
        EditorPanelBinding binding = new EditorPanelBinding((RelativeLayout) rootView,
                ivBack,
                ivClose,
                recyclerView,
                ivAction,
                editText,
                layoutBottom,
                container,
                titleText,
                layoutTop);
        // This is an optional lookup with no null check, so a layout without this id still binds
        // and leaves the field null. It runs after construction because the constructor has no
        // parameter for it.
        binding.changeTextStyleImageView = ViewBindings.findChildViewById(rootView, R.id.changeTextStyleImageView);
        return binding;
    }

    public static EditorPanelBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // parent supplies layout params without attaching, so inflate returns the new root.
        // addView then attaches it when requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.cp_editor_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
