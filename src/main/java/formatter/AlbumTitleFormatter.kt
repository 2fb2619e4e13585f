package formatter

import android.content.Context
import fenvaro.gallery.data.structure.bean.AlbumItem

/** An album page's title: the album's name, or its folder's last segment when it has none. */
object AlbumTitleFormatter {
    @JvmStatic
    fun format(album: AlbumItem, context: Context): CharSequence =
        album.name.ifEmpty { album.path.substringAfterLast('/') }
}
