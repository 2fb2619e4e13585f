/*
 * Builds the bar from the subclass layout and looks up its buttons by fixed ids. Taps on the
 * favourite, delete, rotate and more buttons are forwarded to mCallback. The remaining methods
 * only change the visibility, enabled or selected state of the edit and rotate views.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import callback.BottomControlCallback
import com.fenvaro.photos.gallery.common.lib.R

/**
 * The detail screen's bottom bar: inflates the subclass's layout; favourite, delete, rotate and more
 * go to mCallback here, share and edit are the subclass's (mShareLayout, mEditLayout).
 */
abstract class DetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Taps are dropped while this is null.
     */
    var mCallback: BottomControlCallback? = null

    abstract val layoutID: Int

    /**
     * Initialisers run in source order, so inflation here must stay above the findViewById
     * properties, which would otherwise fail to find their views.
     */
    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(layoutID, this, true)
    }

    val mShareLayout: ViewGroup = findViewById(R.id.share_layout_id)
    val mEditLayout: ViewGroup = findViewById(R.id.edit_layout_id)
    val mMoreLayout: ViewGroup = findViewById(R.id.more_layout_id)
    private val rotate: TextView = findViewById(R.id.detail_rotate)

    init {
        findViewById<android.view.View>(R.id.favorite_btn_id).setOnClickListener {
            // The button's selected state holds the favourite flag; it is flipped before the
            // callback, which receives the new value.
            it.isSelected = !it.isSelected
            mCallback?.onFavorite(it.isSelected)
        }
        findViewById<android.view.View>(R.id.detail_delete).setOnClickListener { mCallback?.onDelete() }
        rotate.setOnClickListener { mCallback?.onRotate() }
        mMoreLayout.setOnClickListener { mCallback?.onMore(it) }
    }

    fun showEditorButton() {
        mEditLayout.visibility = VISIBLE
    }

    fun hideEditorButton() {
        mEditLayout.visibility = GONE
    }

    fun setEditEnabled(enabled: Boolean) {
        mEditLayout.isEnabled = enabled
    }

    fun hideRotateButton() {
        rotate.visibility = GONE
    }

    fun showRotateLocked() {
        rotate.visibility = VISIBLE
        // The selected state marks the locked look, and showRotate clears it again.
        rotate.isSelected = true
    }

    /**
     * Both public variants show the rotate button unselected, with the given icon drawn on top.
     */
    fun showRotateIcon(icon: Drawable) = showRotate(icon)

    fun showFixedIcon(icon: Drawable) = showRotate(icon)

    private fun showRotate(icon: Drawable) {
        rotate.visibility = VISIBLE
        rotate.isSelected = false
        rotate.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
    }
}
