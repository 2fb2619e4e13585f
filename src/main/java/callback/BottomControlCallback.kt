package callback

import android.view.View

/** The detail screen's bottom bar buttons. */
interface BottomControlCallback {
    fun onShare()
    fun onFavorite(favorite: Boolean)
    fun onEdit()
    fun onDelete()
    fun onMore(view: View)
    fun onRotate()
    fun onPrivate()
    fun onLive()
    fun onRestore()
}
