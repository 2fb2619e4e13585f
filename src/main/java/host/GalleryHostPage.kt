package host

import android.os.Bundle
import gallery.ui.album.AlbumDetailFragment

/**
 * The album page as the gallery home hosts it (a folder tapped on its albums page): the one album
 * page that shows the header's app-lock icon (AlbumDetailFragment compares the exact class).
 */
class GalleryHostPage : AlbumDetailFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): GalleryHostPage = GalleryHostPage().apply { arguments = bundle }
    }
}
