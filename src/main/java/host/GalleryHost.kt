package host

import storage.StoragePathProvider

/** The activity that hosts the gallery pages. */
interface GalleryHost {
    fun isHostActivity(): Boolean

    fun getStoragePathProvider(): StoragePathProvider
}
