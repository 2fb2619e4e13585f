package fenvaro.gallery.ui.base.widgets.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.BottomControlCallback
import galleryui.R

/**
 * The detail screen's bottom bar: share, favourite, edit, delete, rotate and more; a recycled item
 * shows restore and delete, a private one the move-out button.
 */
class GalleryDetailBottomControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var mCallback: BottomControlCallback? = null

    private fun button(id: Int, text: Int, onClick: (View) -> Unit) = TextView(context).apply {
        this.id = id
        setText(text)
        gravity = Gravity.CENTER
        setPadding(8, 24, 8, 24)
        setTextColor(context.getColorStateList(R.color.detail_bar_text))
        setOnClickListener(onClick)
        this@GalleryDetailBottomControlBar.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private val share = button(R.id.detail_share, R.string.share) { mCallback?.onShare() }
    private val favorite = button(R.id.detail_favorite, R.string.favorite) {
        mFavorited = !mFavorited
        mCallback?.onFavorite(mFavorited)
    }
    private val edit = button(R.id.detail_edit, R.string.edit) { mCallback?.onEdit() }
    private val delete = button(R.id.detail_delete, R.string.delete) { mCallback?.onDelete() }
    private val rotate = button(R.id.detail_rotate, R.string.rotate) { mCallback?.onRotate() }
    private val privateButton = button(R.id.detail_private, R.string.move_out_private) { mCallback?.onPrivate() }
    private val restore = button(R.id.detail_restore, R.string.restore) { mCallback?.onRestore() }
    private val more = button(R.id.detail_more, R.string.more) { mCallback?.onMore(it) }

    init {
        orientation = HORIZONTAL
        privateButton.visibility = GONE
        restore.visibility = GONE
        rotate.visibility = GONE
    }

    var mFavorited = false
        set(value) {
            field = value
            favorite.isSelected = value
        }

    var mRecycled = false
        set(value) {
            field = value
            restore.visibility = if (value) VISIBLE else GONE
            share.visibility = if (value) GONE else VISIBLE
            favorite.visibility = if (value) GONE else VISIBLE
            edit.visibility = if (value) GONE else VISIBLE
            more.visibility = if (value) GONE else VISIBLE
        }

    var mPrivated = false
        set(value) {
            field = value
            privateButton.visibility = if (value) VISIBLE else GONE
            share.visibility = if (value || mRecycled) GONE else VISIBLE
        }

    fun showEditorButton() {
        if (!mRecycled) edit.visibility = VISIBLE
    }

    fun hideEditorButton() {
        edit.visibility = GONE
    }

    fun setEditEnabled(enabled: Boolean) {
        edit.isEnabled = enabled
    }

    fun hideRotateButton() {
        rotate.visibility = GONE
    }

    fun showRotateLocked() {
        rotate.visibility = VISIBLE
        rotate.isSelected = true
    }

    fun showRotateIcon(icon: Drawable) = showRotate(icon, false)

    fun showFixedIcon(icon: Drawable) = showRotate(icon, false)

    private fun showRotate(icon: Drawable, locked: Boolean) {
        rotate.visibility = VISIBLE
        rotate.isSelected = locked
        rotate.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
    }
}
