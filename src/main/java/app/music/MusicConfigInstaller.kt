/*
 * Lazily created, process-wide singleton that copies music_config.json from the app assets into
 * the music_config folder under the app's external files directory. The first context passed to
 * getInstance fixes the asset manager and target folder for every later call.
 */
package app.music

import android.content.Context
import android.content.res.AssetManager
import app.videoeditor.data.AssetCopier
import java.io.File
import java.io.IOException

class MusicConfigInstaller private constructor() {
    private lateinit var saveFileDir: File
    private lateinit var assetManager: AssetManager

    private constructor(context: Context) : this() {
        saveFileDir = File(context.getExternalFilesDir(null), "music_config")
        assetManager = context.assets
    }

    fun copyConfigFromAssets() {
        try {
            AssetCopier.copyAsset(
                assetManager, "music_config.json", saveFileDir.path, "music_config.json"
            )
        } catch (e: IOException) {
            // An IO failure is only logged, so the caller gets no sign that the copy did not
            // happen.
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: MusicConfigInstaller? = null

        /**
         * Double-checked locking on the volatile field: the second null check inside synchronized
         * stops two threads from each creating an instance.
         */
        fun getInstance(appContext: Context): MusicConfigInstaller = instance ?: synchronized(MusicConfigInstaller::class.java) {
            instance ?: MusicConfigInstaller(appContext).also { instance = it }
        }
    }
}
