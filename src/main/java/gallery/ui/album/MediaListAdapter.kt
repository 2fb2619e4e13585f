/*
 * Adds no behaviour of its own: it passes the inflater and both listeners straight to
 * BaseMediaAdapter, whose behaviour AlbumDetailFragment.createAdapter relies on.
 */
package gallery.ui.album

import adapter.BaseMediaAdapter
import android.view.LayoutInflater
import androidx.recyclerview.widget.AsyncListDiffer
import fenvaro.gallery.data.structure.bean.GalleryItem
import ui.gallery.MediaHolderListener

class MediaListAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    mediaHolderListener: MediaHolderListener
) : BaseMediaAdapter(
    layoutInflater,
    differListener,
    mediaHolderListener) {
}
