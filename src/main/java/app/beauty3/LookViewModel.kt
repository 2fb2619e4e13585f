package app.beauty3

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import makeup.model.LookItem2

/** The makeup editor's current look. */
class LookViewModel : ViewModel() {
    val selectedLook = MutableStateFlow<LookItem2?>(null)

    // Sticker panel (p2stick): the catalogue of the camera's sticker table through app/sticker2's providers
    // ("hot" the most used, "latest" all, "my" the downloaded ones, else a category's); the picked sticker
    // goes on the render kit through EffectDispatcher, a missing bundle is downloaded first (1, then 2 or 3).
    private val stickers by lazy { app.sticker2.EditorStickers(com.fenvaro.assemble.TuApplication.getInstance()) }
    val stickerState = MutableStateFlow<model.MakeupItem?>(null)
    fun stickerCategories() = stickers.categories.getCategories()
    fun hotStickers() = stickers.hot.getStickerItems()
    fun latestStickers() = stickers.latest.getAlternateItems()
    fun myStickers() = stickers.downloaded()
    fun stickersFor(category: String) = stickers.inCategory(category)
    fun applySticker(context: android.content.Context, sticker: model.Sticker) = stickers.download.download(context, sticker)
    fun selectSticker(item: model.MakeupItem?) {
        stickerState.value = item
        stickers.dispatcher.dispatchItem(item)
    }
}
