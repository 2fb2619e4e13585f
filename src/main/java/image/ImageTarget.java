package image;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/** Shows a loaded drawable in its image view. */
public class ImageTarget extends DrawableImageViewTarget {
    public ImageTarget(ImageView view) {
        super(view);
    }
}
