package editmodel

import com.fenvaro.collage.template.data.model.AdjustType

/** Sticker list of the template editor's sticker panel. */
sealed interface StickerListState {
    data object Loading : StickerListState
}

/** Background list of the template editor's background panel. */
sealed interface BackgroundListState {
    data object Loading : BackgroundListState
}

/** The neutral value of an adjustment, the one a fresh adjust starts from. */
fun defaultAdjustValue(type: AdjustType): Float = type.default.toFloat()
