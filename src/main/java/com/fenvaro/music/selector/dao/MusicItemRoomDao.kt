package com.fenvaro.music.selector.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import com.fenvaro.music.selector.data.MusicItem
import k2.m_2
import o2.d_2
import app.database2.MusicItemDao

class MusicItemRoomDao(
    private val database: RoomDatabase,
) : MusicItemDao {

    private val musicItemInsertAdapter = MusicItemInsertAdapter()

    override fun insertMusicItem(extraMusicItem: MusicItem) {
        k2.b_2.g(database, false, true) { statement ->
            statement.insertMusicItemInConnection(extraMusicItem)
        }
    }

    override fun getAllRecord(): List<MusicItem> {
        return k2.b_2.g(
            database,
            true,
            false
        ) { statement ->
            statement.queryAllMusicItems("SELECT * FROM MusicItem")
        }
    }

    private fun o2.b_2.queryAllMusicItems(sql: String): List<MusicItem> {
        val statement = this.T1(sql)
        return try {
            val pathColumnIndex = m_2.c(statement, "path")
            val titleColumnIndex = m_2.c(statement, "title")
            val durationColumnIndex = m_2.c(statement, "duration")
            val sizeColumnIndex = m_2.c(statement, "size")
            val albumIdColumnIndex = m_2.c(statement, "albumId")
            val isFromVideoColumnIndex = m_2.c(statement, "isFromVideo")
            val durationRawColumnIndex = m_2.c(statement, "durationRaw")
            val items = ArrayList<MusicItem>()
            while (statement.P1()) {
                items.add(MusicItem().apply {
                    path = statement.r1(pathColumnIndex)
                    title = statement.r1(titleColumnIndex)
                    // duration and size are stored and read as text, while durationRaw is the
                    // integer column. Both must be written together to stay consistent.
                    duration = statement.r1(durationColumnIndex)
                    size = statement.r1(sizeColumnIndex)
                    albumId = statement.getLong(albumIdColumnIndex)
                    // isFromVideo is stored as 0 or 1 by the adapter. Any nonzero value reads back
                    // as true.
                    isFromVideo = statement.getLong(isFromVideoColumnIndex).toInt() != 0
                    durationRaw = statement.getLong(durationRawColumnIndex)
                })
            }
            items
        } finally {
            // Closing in finally releases the statement even if reading a row throws.
            statement.close()
        }
    }

    private fun o2.b_2.insertMusicItemInConnection(extraMusicItem: MusicItem) {
        musicItemInsertAdapter.insert(this, extraMusicItem)
    }

    internal class MusicItemInsertAdapter : EntityInsertAdapter<MusicItem>() {
        /**
         * INSERT OR REPLACE overwrites a row that conflicts on a unique or primary key instead of
         * failing, so repeated inserts of the same item keep one row.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MusicItem` (`path`,`title`,`duration`,`size`,`albumId`,`isFromVideo`,`durationRaw`) VALUES (?,?,?,?,?,?,?)"

        /**
         * Bind positions are 1-based and must follow the column order in createQuery.
         */
        override fun bind(statement: d_2, entity: MusicItem) {
            statement.Y(1, entity.path)
            statement.Y(2, entity.title)
            statement.Y(3, entity.duration)
            statement.Y(4, entity.size)
            statement.y(5, entity.albumId)
            statement.y(6, if (entity.isFromVideo) 1L else 0L)
            statement.y(7, entity.durationRaw)
        }
    }

    companion object {
        fun emptyList(): List<Any> = Ql.s_2.o()
    }
}
