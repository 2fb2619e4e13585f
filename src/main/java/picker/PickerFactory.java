/*
 * Holds one ImagePicker in a static field and hands it out through getProvider(). createIntent
 * opens the gallery selector, allowing at least 1 and at most 9 items. The activity's result then
 * comes back to onActivityResult together with the sticker group name. That method collects the
 * picked file paths and starts the simple collage editor with them.
 */
package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.fenvaro.photo.simple.collage.ui.SimpleCollageActivity;

import java.util.ArrayList;
import java.util.List;

import compat.IntentExtras;
import fenvaro.gallery.selector.SelectorOption;
import fenvaro.gallery.selector.data.MediaItem;
import fenvaro.gallery.selector.ui.GallerySelectorActivity;

/**
 * The app's picker for the sticker shop: "Use" on a downloaded group picks 1 to 9 photos in the
 * gallery picker and opens the simple collage editor with them and that sticker group.
 */
public final class PickerFactory {
    private static final ImagePicker PICKER = new ImagePicker() {
        @Override
        public int getUpdateImageRes() {
            return -1;
        }

        // Tapping update has no effect for this picker.
        @Override
        public void onUpdateClick(Context context) {
        }

        @Override
        public Intent createIntent(Activity activity) {
            // The min and max counts bound how many items the selector lets the user confirm.
            SelectorOption option = new SelectorOption.Builder(1, 1, 2).setMinCount(1).setMaxCount(9).build();
            return new Intent(activity, GallerySelectorActivity.class).putExtra("options", option);
        }

        @Override
        public void onActivityResult(Activity activity, ActivityResult result, String groupName) {
            // A cancelled pick, or a result without data, ends here and no editor opens.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
            List<MediaItem> items = IntentExtras.INSTANCE.getParcelableArrayList(result.getData(), "media_image_list", MediaItem.class);
            List<String> paths = new ArrayList<>();
            // A missing list is treated the same as an empty one.
            if (items != null) {
                for (MediaItem item : items) paths.add(item.getPath());
            }
            // The editor opens only when at least one path was picked, and the array keeps the
            // picked order.
            if (!paths.isEmpty()) {
                SimpleCollageActivity.Companion.start(activity, paths.toArray(new String[0]),
                        SimpleCollageActivity.Companion.getCollagePageId(), groupName);
            }
        }
    };

    private PickerFactory() {
    }

    public static PickerProvider getProvider() {
        // Each call returns a new provider lambda, but every one of them returns the same shared
        // PICKER.
        return () -> PICKER;
    }
}
