package app.sticker

import android.app.Application

/**
 * Sticker and background source of the template editor (CollageModule.getAssetLoader); one per
 * process.
 */
class StickerRepository private constructor(private val application: Application) {

    companion object {
        @Volatile
        private var instance: StickerRepository? = null

        fun getInstance(application: Application): StickerRepository =
            instance ?: synchronized(this) {
                instance ?: StickerRepository(application).also { instance = it }
            }
    }
}
