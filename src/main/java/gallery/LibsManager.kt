package gallery

import android.app.Activity
import android.content.Context
import storage.StoragePathProvider
import java.io.File

/**
 * The gallery library's state: set up once the storage permission is held, it names the folder
 * the gallery keeps its own files in (under the app's external folder, or relative to the storage
 * root).
 */
class LibsManager private constructor() {
    private var appContext: Context? = null
    private var pathProvider: StoragePathProvider? = null

    fun init(activity: Activity, provider: StoragePathProvider) {
        appContext = activity.applicationContext
        pathProvider = provider
    }

    fun isInitialized(): Boolean = appContext != null

    /** The gallery's own folder, created when missing; null before init. */
    fun getStorageDir(): File? {
        val path = pathProvider?.galleryFolderPath() ?: return null
        val dir = File(path).let {
            if (it.isAbsolute) it else File(android.os.Environment.getExternalStorageDirectory(), path)
        }
        dir.mkdirs()
        return dir
    }

    companion object {
        private val INSTANCE = LibsManager()

        @JvmStatic
        fun getInstance(): LibsManager = INSTANCE
    }
}
