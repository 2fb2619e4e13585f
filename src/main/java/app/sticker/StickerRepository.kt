/*
 * Keeps one process-wide instance whose two public state flows, for stickers and backgrounds,
 * start at Loading; this class never sets them again, and any holder of the instance can.
 */
package app.sticker

import android.app.Application
import editmodel.BackgroundListState
import editmodel.StickerListState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sticker and background source of the template editor (CollageModule.getAssetLoader); one per
 * process.
 */
class StickerRepository private constructor(private val application: Application) {
    val stickers = MutableStateFlow<StickerListState>(StickerListState.Loading)
    val backgrounds = MutableStateFlow<BackgroundListState>(BackgroundListState.Loading)

    companion object {
        @Volatile
        private var instance: StickerRepository? = null

        // Double-checked locking: once the instance is built, the volatile read skips the lock;
        // calls after the first ignore their application.
        fun getInstance(application: Application): StickerRepository =
            instance ?: synchronized(this) {
                instance ?: StickerRepository(application).also { instance = it }
            }
    }
}
