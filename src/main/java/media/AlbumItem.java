/*
 * Names one album picture by MediaStore id and path, and builds its content URI from the id.
 */
package media;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Objects;

/** A picture of the shared album: its MediaStore id and file path. */
public final class AlbumItem {
    public final long id;
    public final String path;

    public AlbumItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * Only the id goes in, so id 42 gives the external images URI ending in /42.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean equals(Object other) {
        // Two items are equal only when both id and path match, the same fields hashCode mixes.
        return other instanceof AlbumItem && ((AlbumItem) other).id == id && Objects.equals(((AlbumItem) other).path, path);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + Objects.hashCode(path);
    }
}
