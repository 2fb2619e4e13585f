/*
 * Gives Room-backed access to the MusicItem table: a single-row insert and a blocking read of
 * every row. Reads map each row by column name into a MusicItem built with its no-argument
 * constructor, then fill its properties. Writes go through a nested adapter with INSERT OR
 * REPLACE, so a conflicting row is overwritten. isFromVideo is stored as the integer 1 or 0 and
 * decoded on read.
 */
package com.fenvaro.music.selector.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import com.fenvaro.music.selector.data.MusicItem
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.database2.MusicItemDao

class MusicItemRoomDao(
    private val database: RoomDatabase,
) : MusicItemDao {

    private val musicItemInsertAdapter = MusicItemInsertAdapter()

    /**
     * This is a write inside a transaction on the calling thread. A row that conflicts on a key is
     * replaced.
     */
    override fun insertMusicItem(extraMusicItem: MusicItem) {
        performBlocking(database, false, true) { statement ->
            statement.insertMusicItemInConnection(extraMusicItem)
        }
    }

    /**
     * Loads the whole table into memory with no ORDER BY, so the row order is whatever SQLite
     * returns. An empty table gives an empty list.
     */
    override fun getAllRecord(): List<MusicItem> {
        return performBlocking(
            database,
            true,
            false
        ) { statement ->
            statement.queryAllMusicItems("SELECT * FROM MusicItem")
        }
    }

    private fun SQLiteConnection.queryAllMusicItems(sql: String): List<MusicItem> {
        val statement = this.prepare(sql)
        return try {
            val pathColumnIndex = getColumnIndexOrThrow(statement, "path")
            val titleColumnIndex = getColumnIndexOrThrow(statement, "title")
            val durationColumnIndex = getColumnIndexOrThrow(statement, "duration")
            val sizeColumnIndex = getColumnIndexOrThrow(statement, "size")
            val albumIdColumnIndex = getColumnIndexOrThrow(statement, "albumId")
            val isFromVideoColumnIndex = getColumnIndexOrThrow(statement, "isFromVideo")
            val durationRawColumnIndex = getColumnIndexOrThrow(statement, "durationRaw")
            val items = ArrayList<MusicItem>()
            while (statement.step()) {
                // duration and size are read as text, while durationRaw carries the numeric length
                // as a long.
                items.add(MusicItem().apply {
                    path = statement.getText(pathColumnIndex)
                    title = statement.getText(titleColumnIndex)
                    duration = statement.getText(durationColumnIndex)
                    size = statement.getText(sizeColumnIndex)
                    albumId = statement.getLong(albumIdColumnIndex)
                    // Any nonzero value reads as true, and 0 reads as false. This matches the 1L
                    // or 0L written by the adapter.
                    isFromVideo = statement.getLong(isFromVideoColumnIndex).toInt() != 0
                    durationRaw = statement.getLong(durationRawColumnIndex)
                })
            }
            items
        } finally {
            statement.close()
        }
    }

    private fun SQLiteConnection.insertMusicItemInConnection(extraMusicItem: MusicItem) {
        musicItemInsertAdapter.insert(this, extraMusicItem)
    }

    /**
     * The bind order follows the column list, starting with path, and all seven positions must
     * stay aligned with it.
     */
    internal class MusicItemInsertAdapter : EntityInsertAdapter<MusicItem>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MusicItem` (`path`,`title`,`duration`,`size`,`albumId`,`isFromVideo`,`durationRaw`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: MusicItem) {
            statement.bindText(1, entity.path)
            statement.bindText(2, entity.title)
            statement.bindText(3, entity.duration)
            statement.bindText(4, entity.size)
            statement.bindLong(5, entity.albumId)
            // SQLite has no boolean type, so the flag is stored as the integer 1 or 0.
            statement.bindLong(6, if (entity.isFromVideo) 1L else 0L)
            statement.bindLong(7, entity.durationRaw)
        }
    }

    companion object {
        /**
         * Returns the standard empty list typed as List<Any>.
         */
        fun emptyList(): List<Any> = kotlin.collections.emptyList()
    }
}
