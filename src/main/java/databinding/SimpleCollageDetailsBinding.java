/*
 * Inflates the simple_collage_details screen and finds its back and add buttons, preview image and
 * image count text by id once, in the private constructor reached only through inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * Layout detail screen: back and add buttons, the cover preview and the image count.
 */
public final class SimpleCollageDetailsBinding {
    public final View root;
    public final View backButton;
    public final View addButton;
    public final ImageView previewImageView;
    public final TextView imageCountTextView;

    private SimpleCollageDetailsBinding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.backButton);
        this.addButton = root.findViewById(R.id.addButton);
        this.previewImageView = root.findViewById(R.id.previewImageView);
        this.imageCountTextView = root.findViewById(R.id.imageCountTextView);
    }

    public View getRoot() {
        return root;
    }

    public static SimpleCollageDetailsBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes get no LayoutParams here;
        // whoever attaches the root supplies them.
        return new SimpleCollageDetailsBinding(inflater.inflate(R.layout.simple_collage_details, null, false));
    }
}
