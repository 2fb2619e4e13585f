package sticker

import app.sticker4.OnBrataNixAddListener
import callback.StickerCallback
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix

/** The sticker panel's picks: a live sticker, or a picture sticker (with its position in the list). */
interface StickerPanelListener : OnBrataNixAddListener, StickerCallback {
    fun addSticker(sticker: BrataNix)
    fun onStickerSelected(sticker: StickerItem?, index: Int)

    override fun onBrataNixAdd(sticker: BrataNix) = addSticker(sticker)

    override fun onStickerClick(sticker: StickerItem?, position: Int) = onStickerSelected(sticker, position)
}
