package listener

import android.view.View
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar

/** A bottom-bar layout's tap: 0 share, 1 restore (recycled item), 2 move out of the private folder, 3 edit. */
class BottomControlClickListener(private val bar: DetailBottomControlBar, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val callback = bar.mCallback ?: return
        when (action) {
            0 -> callback.onShare()
            1 -> callback.onRestore()
            2 -> callback.onPrivate()
            3 -> callback.onEdit()
        }
    }
}
