package musicutils

import java.io.File

/** Id, title and artist of an imported audio file. */
object PlaybackIds {
    /** The file's id: the hash of its path. */
    fun getMusicId(file: File): Long = file.absolutePath.hashCode().toLong()

    /** The file name without its extension. */
    fun getTitle(path: String): String = File(path).nameWithoutExtension

    /** An imported file carries no artist. */
    fun getArtist(musicId: Long): String = ""
}
