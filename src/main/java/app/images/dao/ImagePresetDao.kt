/*
 * Stores and reads image_preset rows, which attach preview and prompt text to an image, each with
 * a rank. Writes go through performSuspending inside a transaction. The two observe methods return
 * Flows that re-run their SELECT whenever image_preset changes, mapping each row by column
 * position into a Preset. An id of 0 on insert stands for a new row, and deletes remove every
 * preset of the listed images.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImagePresetEntity
import com.fenvaro.ai.images.data.model.Preset
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class ImagePresetDao(
    private val __db: RoomDatabase
): ImagePresetQueries {

    /**
     * nullif(?, 0) turns an id of 0 into NULL, so 0 marks a row with no key yet rather than a
     * literal key 0. A nonzero id that matches an existing row replaces it through INSERT OR
     * REPLACE.
     */
    private val insertAdapter: EntityInsertAdapter<AiImagePresetEntity> = object : EntityInsertAdapter<AiImagePresetEntity>() {
        protected override fun createQuery(): String {
            return "INSERT OR REPLACE INTO `image_preset` (`_id`,`image_id`,`preview`,`prompt`,`rank`) VALUES (nullif(?, 0),?,?,?,?)"
        }

        protected override fun bind(statement: SQLiteStatement, entity: AiImagePresetEntity) {
            // Bound to the nullif placeholder, so an entity with id 0 is written with a NULL _id.
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.imageId)
            statement.bindText(3, entity.preview)
            statement.bindText(4, entity.prompt)
            statement.bindLong(5, entity.rank.toLong())
        }
    }

    override suspend fun insertPresets(entities: List<AiImagePresetEntity>) {
        // The whole list is written in one transaction, so an exception leaves none of it applied.
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            insertAdapter.insert(_connection, entities)
        }
    }

    /**
     * Emits the image's presets sorted by ascending rank, or an empty list when the image has
     * none, and emits again after any write to image_preset.
     */
    override fun observePresetsByImageId(
        imageId: Long
    ): Flow<List<Preset>> {
        val _sql: String = "\n" +
                "        SELECT\n" +
                "            _id AS p_id,\n" +
                "            preview AS p_preview,\n" +
                "            prompt AS p_prompt\n" +
                "\n" +
                "        FROM image_preset\n" +
                "        WHERE image_id = ?\n" +
                "\n" +
                "        ORDER BY\n" +
                "            rank ASC\n" +
                "    "

        // The false flag runs each query outside a transaction. The table array names image_preset
        // as the table whose changes trigger a fresh query, preparing and closing a new statement
        // each time.
        return createFlow(this.__db, false, arrayOf("image_preset")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)

            try {
                _stmt.bindLong(index = 1, value = imageId)

                // Extract
                val _result = mutableListOf<Preset>()

                while (_stmt.step()) {
                    // Columns are read by position 0, 1, 2 in SELECT order, so the p_ aliases play
                    // no part in mapping; reordering the SELECT list would need these indexes
                    // changed.
                    val _tmpId: Long = _stmt.getLong(index = 0)
                    val _tmpPreview: String = _stmt.getText(index = 1)
                    val _tmpPrompt: String = _stmt.getText(index = 2)

                    _result.add(Preset(
                        id = _tmpId,
                        preview = _tmpPreview,
                        prompt = _tmpPrompt
                    ))
                }

                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the preset with this _id, or null while no such row exists, and emits again after any
     * change to image_preset.
     */
    override fun observePreset(
        presetId: Long
    ): Flow<Preset?> {
        val _sql: String = "\n" +
                "        SELECT\n" +
                "            _id AS p_id,\n" +
                "            preview AS p_preview,\n" +
                "            prompt AS p_prompt\n" +
                "\n" +
                "        FROM image_preset\n" +
                "        WHERE _id = ?\n" +
                "        LIMIT 1\n" +
                "    "

        return createFlow(this.__db, false, arrayOf("image_preset")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)

            try {
                _stmt.bindLong(index = 1, value = presetId)

                // Extract
                if (_stmt.step()) {
                    val _tmpId: Long = _stmt.getLong(index = 0)
                    val _tmpPreview: String = _stmt.getText(index = 1)
                    val _tmpPrompt: String = _stmt.getText(index = 2)

                    Preset(
                        id = _tmpId,
                        preview = _tmpPreview,
                        prompt = _tmpPrompt
                    )
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deletePresetsByImageIds(
        imageIds: List<Long>
    ) {
        // Like the other deletes, this runs on a writable connection inside a transaction.
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            val _stringBuilder: StringBuilder = StringBuilder()
            _stringBuilder.append("DELETE FROM image_preset WHERE image_id in (")
            // For imageIds [7, 8] this builds "image_id in (?,?)", with 7 bound at index 1 and 8
            // at index 2; an empty list gives "in ()", which removes no rows.
            appendPlaceholders(_stringBuilder, imageIds.size)
            _stringBuilder.append(")")

            val _sql: String = _stringBuilder.toString()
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

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

}
