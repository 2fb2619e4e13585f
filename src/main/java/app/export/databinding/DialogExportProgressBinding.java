/*
 * Holds the export progress dialog's views, found once in the constructor; inflate creates the
 * layout and passes its root there. Each lookup goes through find, which throws when a view is
 * absent, so a binding exists only when every one of these views is present.
 */
package app.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.media.types.R;

/**
 * Views of the export progress dialog. The action button is the dialog's close button too: both
 * names hold the same view.
 */
public final class DialogExportProgressBinding {
    public final LinearLayout root;
    public final ProgressBar progressBar;
    public final TextView progressTextView;
    public final ImageView coverImageView;
    public final ImageView playImageView;
    public final RecyclerView recyclerView;
    public final Button actionButton;
    public final Button closeButton;
    public final LinearLayout buttonLayout;
    public final Button resumeEditButton;
    public final Button okButton;
    public final FrameLayout adLayout;

    private DialogExportProgressBinding(View root) {
        // The layout's root must be a LinearLayout; any other root fails this cast.
        this.root = (LinearLayout) root;
        progressBar = find(root, R.id.progress_bar);
        progressTextView = find(root, R.id.progress_text_view);
        coverImageView = find(root, R.id.cover_image_view);
        playImageView = find(root, R.id.play_image_view);
        recyclerView = find(root, R.id.recycler_view);
        actionButton = find(root, R.id.action_button);
        closeButton = actionButton;
        buttonLayout = find(root, R.id.button_layout);
        resumeEditButton = find(root, R.id.resume_edit_button);
        okButton = find(root, R.id.ok_button);
        adLayout = find(root, R.id.ad_layout);
    }

    /**
     * The cast to T is unchecked here; the assignment to a typed field in the constructor is where
     * a view of the wrong class throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        // findChildViewById searches the root's children and their descendants, so the root's own
        // id is never matched.
        T view = (T) ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DialogExportProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with parent only for layout params and attached by hand below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_export_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogExportProgressBinding(root);
    }
}
