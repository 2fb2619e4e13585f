package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.fenvaro.assemble.R

/** Binding of layout item_thumbnail: a sticker grid cell with its selection, PRO, new and loading stubs. */
class ItemThumbnailBinding private constructor(val root: View) {
    val thumbnailImage: ImageView = root.findViewById(R.id.thumbnail_image)
    val statusIcon: ImageView = root.findViewById(R.id.status_icon)
    val selectedViewStub: ViewStub = root.findViewById(R.id.selected_view_stub)
    val proViewStub: ViewStub = root.findViewById(R.id.pro_view_stub)
    val newViewStub: ViewStub = root.findViewById(R.id.new_view_stub)
    val loadingViewStub: ViewStub = root.findViewById(R.id.loading_view_stub)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemThumbnailBinding {
            val root = inflater.inflate(R.layout.item_thumbnail, parent, false)
            if (attach) parent?.addView(root)
            return ItemThumbnailBinding(root)
        }
    }
}

/** Binding of layout item_selected (inflated from its stub): the selection frame. */
class ItemSelectedBinding private constructor(val root: View) {
    val selectionIndicator: View = root

    companion object {
        fun bind(view: View) = ItemSelectedBinding(view)
    }
}

/** Binding of layout item_loading (inflated from its stub): the download spinner. */
class ItemLoadingBinding private constructor(val root: View) {
    val stickerItemLoading: View = root

    companion object {
        fun bind(view: View) = ItemLoadingBinding(view)
    }
}

/** Binding of layout item_new (inflated from its stub): the new dot. */
class ItemNewBinding private constructor(val root: View) {
    val stickerItemNew: View = root

    companion object {
        fun bind(view: View) = ItemNewBinding(view)
    }
}

/** Binding of layout item_pro (inflated from its stub): the PRO badge. */
class ItemProBinding private constructor(val root: View) {
    val stickerItemPro: View = root

    companion object {
        fun bind(view: View) = ItemProBinding(view)
    }
}
