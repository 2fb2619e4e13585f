/*
 * Extends DetailBottomControlBar with share, favorite, recycle, private and edit controls from its
 * own layout, named by layoutID. Four of them send clicks through BottomControlClickListener with
 * a fixed index, and three state properties change which controls are shown. The views are looked
 * up while properties are initialized, so those ids must already be in the view tree when the
 * initializers run.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import listener.BottomControlClickListener

open class GalleryDetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DetailBottomControlBar(context, attrs, defStyleAttr) {
    private val shareLayout: ViewGroup = findViewById(R.id.share_layout_id)
    private val favoriteButton: View = findViewById(R.id.favorite_btn_id)
    private val recycleLayout: ViewGroup = findViewById(R.id.recycle_layout_id)
    private val privateLayout: ViewGroup = findViewById(R.id.private_layout_id)
    private val editLayout: ViewGroup = findViewById(R.id.edit_layout_id)
    private val favoriteIcon: ImageView = findViewById(R.id.favorite_icon_id)

    init {
        // The indexes are share 0, recycle 1, private 2 and edit 3; favoriteButton gets no
        // listener here.
        shareLayout.setOnClickListener(BottomControlClickListener(this, 0))
        recycleLayout.setOnClickListener(BottomControlClickListener(this, 1))
        privateLayout.setOnClickListener(BottomControlClickListener(this, 2))
        editLayout.setOnClickListener(BottomControlClickListener(this, 3))
    }


    override val layoutID: Int
        get() = R.layout.gallery_media_simple_detail_bottom_control_bar

    var mFavorited = false
        set(value) {
            field = value
            favoriteButton.isSelected = value
        }

    var mRecycled = false
        set(value) {
            field = value
            // Only true changes visibility: the recycle layout appears, and both share layouts,
            // edit and more are hidden. Setting false leaves them as they were.
            if (value) {
                recycleLayout.visibility = VISIBLE
                shareLayout.visibility = GONE
                mShareLayout.visibility = GONE
                mEditLayout.visibility = GONE
                mMoreLayout.visibility = GONE
            }
        }

    var mPrivated = false
        set(value) {
            field = value
            // Works like mRecycled but for the private layout, and it leaves the inherited more
            // layout as it is.
            if (value) {
                privateLayout.visibility = VISIBLE
                shareLayout.visibility = GONE
                mShareLayout.visibility = GONE
                mEditLayout.visibility = GONE
            }
        }

    final override fun onFinishInflate() {
        super.onFinishInflate()
        // Example: in landscape the edit layout is VISIBLE, in portrait GONE; this is decided
        // once, after inflation.
        editLayout.visibility = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) VISIBLE else GONE
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
