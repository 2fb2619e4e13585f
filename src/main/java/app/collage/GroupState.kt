package app.collage

import model.StickerGroup

/** Load state of the downloaded sticker groups shown as the template editor's sticker tabs. */
sealed class GroupState {
    data object Loading : GroupState()
    data object Empty : GroupState()
    data class Loaded(val groups: List<StickerGroup>) : GroupState()
}
