/*
 * Inflates a layout and looks up its header container, toolbar, picture and two button views once,
 * holding them in final fields. Because the constructor is private, the static inflate method is
 * the only way to create it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenvaro.assemble.R;

/**
 * Binding of the AI history task screen (ai_history_detail_activity): the toolbar in its header,
 * the generated picture, the edit and save buttons.
 */
public final class ActivityAiImageHistoryDetailBinding {
    public final LinearLayout root;
    public final FrameLayout headerContainer;
    public final Toolbar toolbar;
    public final ImageView generatedImageView;
    public final View saveButton;
    public final View editButton;

    /**
     * Each lookup runs once, here at construction. An id missing from the layout leaves its field
     * null rather than failing at this point.
     */
    private ActivityAiImageHistoryDetailBinding(LinearLayout root) {
        this.root = root;
        headerContainer = root.findViewById(R.id.header_container);
        toolbar = root.findViewById(R.id.toolbar);
        generatedImageView = root.findViewById(R.id.generated_image_view);
        saveButton = root.findViewById(R.id.save_button);
        editButton = root.findViewById(R.id.edit_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityAiImageHistoryDetailBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container. The cast
        // throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityAiImageHistoryDetailBinding(
                (LinearLayout) inflater.inflate(R.layout.ai_history_detail_activity, null, false));
    }
}
