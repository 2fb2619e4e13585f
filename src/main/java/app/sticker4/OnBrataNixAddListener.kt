package app.sticker4

import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix

/** Hears a live sticker picked in a StickerListFragment once it is on this device. */
interface OnBrataNixAddListener {
    fun onBrataNixAdd(sticker: BrataNix)
}
