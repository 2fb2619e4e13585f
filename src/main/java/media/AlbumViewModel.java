/*
 * Keeps the newest external image in LiveData: a message with what 1 sent to the handler queries
 * MediaStore sorted by DATE_ADDED descending and publishes the first row, or null.
 */
package media;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/** The newest picture of the shared album (for the camera's album button); message 1 reloads it. */
public class AlbumViewModel extends AndroidViewModel {
    public final MutableLiveData<AlbumItem> latestItem = new MutableLiveData<>();
    /**
     * The handler runs on the main looper, so load may call setValue directly; it returns true for
     * every message, and other codes do nothing.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1) {
            load();
        }
        return true;
    });

    public AlbumViewModel(@NonNull Application application) {
        super(application);
    }

    private void load() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or an empty result clears the previous item.
            if (cursor != null && cursor.moveToFirst()) {
                latestItem.setValue(new AlbumItem(cursor.getLong(0), cursor.getString(1)));
            } else {
                latestItem.setValue(null);
            }
        } catch (RuntimeException e) {
            // A query that throws, such as for a denied read permission, also clears the item
            // instead of crashing.
            latestItem.setValue(null);
        }
    }
}
