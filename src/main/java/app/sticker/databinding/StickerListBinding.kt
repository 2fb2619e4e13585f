package app.sticker.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

/** Binding of layout sticker_list as the makeup editor's sticker pages use it: one category's grid. */
class StickerListBinding private constructor(val root: RecyclerView) {
    val rvStickerList: RecyclerView = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            StickerListBinding(inflater.inflate(R.layout.sticker_list, parent, attach) as RecyclerView)
    }
}
