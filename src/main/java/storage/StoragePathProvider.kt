package storage

/** Names the folder the gallery keeps its own files (private, recycled) in. */
interface StoragePathProvider {
    fun galleryFolderPath(): String
}
