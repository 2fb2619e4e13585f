/*
 * Writes and removes links between images and materials in the image_material_cross_ref table, and
 * each link carries a rank. Both methods run their SQL inside a write transaction on the given
 * database. A link whose key already exists is replaced rather than added a second time.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialCrossRefEntity
import kotlin.reflect.KClass

internal class ImageMaterialCrossRefDao(
    private val database: RoomDatabase
) : ImageMaterialCrossRefQueries {
    /**
     * Binds image id, material id and rank to the three placeholders in that order. INSERT OR
     * REPLACE deletes any row that conflicts on a unique key before inserting, so inserting an
     * existing link again updates its rank.
     */
    private val insertionAdapter =
        object : EntityInsertAdapter<AiImageMaterialCrossRefEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `image_material_cross_ref` (`image_id`,`material_id`,`rank`) VALUES (?,?,?)"

            protected override fun bind(
                statement: SQLiteStatement,
                entity: AiImageMaterialCrossRefEntity
            ) {
                statement.bindLong(1, entity.imageId)
                statement.bindLong(2, entity.materialId)
                statement.bindLong(3, entity.rank.toLong())
            }
        }

    override suspend fun insert(entities: List<AiImageMaterialCrossRefEntity>) {
        return performSuspending(database, false, true) { _connection ->
            insertionAdapter.insert(_connection, entities)
        }
    }

    override suspend fun deleteByImageIds(imageIds: List<Long>) {
        val _stringBuilder = StringBuilder()
        // One placeholder is appended per id, so the list [3, 8] gives IN (?,?), and the loop
        // binds 3 then 8 starting at index 1, because SQLite parameters are 1-based.
        _stringBuilder.append("DELETE FROM image_material_cross_ref WHERE image_id IN (")
        val _inputSize = imageIds.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item in imageIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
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
