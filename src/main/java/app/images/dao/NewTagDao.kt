/*
 * Records which images carry a new tag in the new_tag table, and lets callers insert, list, clear
 * or remove those tags. Each write runs in its own write transaction and each read runs on a
 * read-only connection. A tag row holds an image id and a creation time.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageNewTagEntity
import kotlin.reflect.KClass

internal class NewTagDao(
    private val database: RoomDatabase
) : ImageStore {
    /**
     * An id of 0 is bound as NULL through nullif, so the database assigns a key. OR REPLACE
     * overwrites a row whose key or unique value clashes.
     */
    private val insertionAdapter = object : EntityInsertAdapter<AiImageNewTagEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `new_tag` (`_id`,`image_id`,`created_at`) VALUES (nullif(?, 0),?,?)"

        protected override fun bind(
            statement: SQLiteStatement,
            entity: AiImageNewTagEntity
        ) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.imageId)
            statement.bindLong(3, entity.createdAt)
        }
    }

    override suspend fun insert(tags: List<AiImageNewTagEntity>) {
        return performSuspending(database, false, true) { _connection ->
            insertionAdapter.insert(_connection, tags)
        }
    }

    override suspend fun deleteAll() {
        // One step runs the unconditional delete, and the statement is closed in finally even if
        // the step throws.
        val _sql: String = "DELETE FROM new_tag"
        return performSuspending(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getImageIds(): List<Long> {
        // There is no DISTINCT, so an image tagged twice appears twice, in whatever order SQLite
        // returns.
        val _sql: String = "SELECT image_id FROM new_tag"
        return performSuspending(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteByImageId(imageId: Long) {
        // Removes every tag row for the image, not just one. An image with no tag leaves the table
        // unchanged.
        val _sql: String = "DELETE FROM new_tag WHERE image_id = ?"
        return performSuspending(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, imageId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
