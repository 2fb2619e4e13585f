package app.database2

import com.fenvaro.music.selector.data.MusicItem

/** Picked music items kept in the "template-music-db" MusicItem table. */
interface MusicItemDao {

    fun insertMusicItem(extraMusicItem: MusicItem)

    fun getAllRecord(): List<MusicItem>
}
