/*
 * Keeps image_slot rows, which give an image an ordered list of typed slots. A slot's type is
 * stored as an integer code. The insert adapter encodes it with the converter field and
 * observeSlotsByImageId decodes it with that same instance, so both directions depend on that
 * converter. Inserts and deletes run on writable connections in transactions, and the observer
 * re-runs whenever image_slot changes.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageSlotEntity
import com.fenvaro.ai.images.data.model.Slot
import v4.GenerateSlotTypeConverter
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class ImageSlotDao(
    private val __db: RoomDatabase
): ImageSlotQueries {

    private val insertAdapter: EntityInsertAdapter<AiImageSlotEntity> = object : EntityInsertAdapter<AiImageSlotEntity>() {
        protected override fun createQuery(): String {
            // nullif turns an id of 0 into NULL, marking a new row. INSERT OR REPLACE overwrites
            // any row whose key or unique constraint matches.
            return "INSERT OR REPLACE INTO `image_slot` (`_id`,`image_id`,`type`,`rank`) VALUES (nullif(?, 0),?,?,?)"
        }

        protected override fun bind(statement: SQLiteStatement, entity: AiImageSlotEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.imageId)
            // The type enters the table only as the integer returned by slotTypeToCode; reading it
            // back depends on slotTypeFromCode accepting the same codes.
            val _tmp: Int = converter.slotTypeToCode(entity.type)
            statement.bindLong(3, _tmp.toLong())
            statement.bindLong(4, entity.rank.toLong())
        }
    }

    /**
     * This field is declared after insertAdapter, but bind reads it only when an insert runs, and
     * by then the constructor has set it.
     */
    private val converter: GenerateSlotTypeConverter = GenerateSlotTypeConverter()

    override suspend fun insertSlots(
        entities: List<AiImageSlotEntity>
    ) {
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            insertAdapter.insert(_connection, entities)
        }
    }

    override suspend fun deleteSlotsByImageIds(
        imageIds: List<Long>
    ) {
        // Runs on a writable connection in a transaction, binding each id at indexes from 1
        // upward.
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            val _stringBuilder: StringBuilder = StringBuilder()
            _stringBuilder.append("DELETE FROM image_slot WHERE image_id in (")
            // Three image ids give "image_id in (?,?,?)"; an empty list yields "in ()", so nothing
            // is deleted.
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

    /**
     * Emits the image's slots in ascending rank order, or an empty list when there are none, and
     * emits a fresh list after any change to image_slot.
     */
    override fun observeSlotsByImageId(
        imageId: Long
    ): Flow<List<Slot>> {
        val _sql: String = "\n" +
                "        SELECT\n" +
                "            _id AS s_id,\n" +
                "            type AS s_type\n" +
                "\n" +
                "        FROM image_slot\n" +
                "        WHERE image_id = ?\n" +
                "        ORDER BY\n" +
                "            rank ASC\n" +
                "    "

        // The false flag runs each query outside a transaction, and image_slot is the table whose
        // writes cause the query to run again.
        return createFlow(this.__db, false, arrayOf("image_slot")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)

            try {
                _stmt.bindLong(index = 1, value = imageId)

                // Extract
                val _result = mutableListOf<Slot>()

                while (_stmt.step()) {
                    val _tmpId: Long = _stmt.getLong(index = 0)
                    // The code comes back as a Long and is narrowed to Int, matching the Int that
                    // slotTypeToCode produced on insert.
                    val _tmpType: Int = _stmt.getLong(index = 1).toInt()

                    _result.add(Slot(
                        id = _tmpId,
                        type = converter.slotTypeFromCode(_tmpType)
                    ))
                }

                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

}
