/*
 * Keeps at most one overlay, added to the given decor view. preview first removes any earlier
 * overlay. It shows the source image's current drawable at once, then lets Glide load the item's
 * uri over it. Tapping the overlay closes it. Add closes it and reports the item only when it is a
 * MediaItem, so album entries are never reported.
 */
package com.fenvaro.lib.cgallery.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * Shows a clicked media item large over the window (the decor view) with an Add button; Add hands
 * the item to the callback, a tap elsewhere closes the preview.
 */
public class PreviewHelper {
    public interface Callback {
        void onPicked(MediaItem item);
    }

    private final ViewGroup decor;
    /**
     * The overlay currently attached to the decor view, or null when none is shown.
     */
    private View overlay;

    public PreviewHelper(ViewGroup decor) {
        this.decor = decor;
    }

    public void preview(ImageView source, View anchor, Callback callback, MediaBaseItem item) {
        // Removes any open preview first, so a second call replaces the first overlay instead of
        // stacking on it.
        dismiss();
        // Inflated with the decor only for layout parameters, without attaching, then added below
        // after the listeners are set.
        overlay = LayoutInflater.from(decor.getContext()).inflate(R.layout.cgallery_preview, decor, false);
        ImageView image = overlay.findViewById(R.id.cgallery_preview_image);
        // Uses the thumbnail already shown as a placeholder until Glide finishes loading.
        image.setImageDrawable(source.getDrawable());
        Glide.with(image).load(item.getUri()).into(image);
        overlay.setOnClickListener(v -> dismiss());
        overlay.findViewById(R.id.cgallery_preview_add).setOnClickListener(v -> {
            // Closes the overlay before calling back, so the callback sees no preview attached.
            dismiss();
            if (item instanceof MediaItem) callback.onPicked((MediaItem) item);
        });
        decor.addView(overlay);
    }

    /**
     * Safe to call repeatedly: it does nothing when no overlay is shown and clears the reference
     * after removing one.
     */
    public void dismiss() {
        if (overlay != null) {
            decor.removeView(overlay);
            overlay = null;
        }
    }
}
