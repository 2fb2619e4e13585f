package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import res.R

/** Binding of layout sticker_list: one live-sticker group's grid (also the makeup editor's sticker pages). */
class StickerListBinding private constructor(val root: RecyclerView) {
    val recyclerView: RecyclerView = root
    val rvStickerList: RecyclerView = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            StickerListBinding((inflater.inflate(R.layout.sticker_list, parent, false) as RecyclerView).also { if (attach) parent?.addView(it) })
    }
}
