/*
 * Stores material records and reads them back as an identity-to-row-id map, as a list of
 * identities, or as a live rank-ordered list for one image. Materials are tied to images through
 * image_material_cross_ref, whose material_id is joined against material._id. Those links
 * therefore have to hold the _id values that insertion returns or that the identity map reports.
 * Writes run in a write transaction, and one-shot reads use a read-only connection without a
 * transaction.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity
import com.fenvaro.ai.images.data.model.Material
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

internal class MaterialDao(
    private val database: RoomDatabase
) : MaterialQueries {
    /**
     * nullif(?, 0) turns an id of 0 into NULL, so the database picks the row key for new
     * materials. Any other id replaces the existing row that has that key or a clashing unique
     * value.
     */
    private val insertionAdapter = object : EntityInsertAdapter<AiImageMaterialEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `material` (`_id`,`identity`,`title_key`,`title_default`,`preview`,`thumb`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        protected override fun bind(
            statement: SQLiteStatement,
            entity: AiImageMaterialEntity
        ) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.identity)
            statement.bindText(3, entity.titleKey)
            statement.bindText(4, entity.titleDefault)
            statement.bindText(5, entity.preview)
            statement.bindText(6, entity.thumb)
            statement.bindText(7, entity.path)
        }
    }

    /**
     * Returns the row ids that the adapter reports, one per material, in input order.
     */
    override suspend fun insertMaterials(materials: List<AiImageMaterialEntity>): List<Long> {
        return performSuspending(database, false, true) { _connection ->
            insertionAdapter.insertAndReturnIdsList(_connection, materials)
        }
    }

    override suspend fun deleteByIdentities(identities: List<Long>) {
        val _stringBuilder = StringBuilder()
        // The placeholder count matches the list size. An empty list gives IN (), which matches no
        // rows, so nothing is deleted.
        _stringBuilder.append("DELETE FROM material WHERE identity IN (")
        val _inputSize = identities.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item in identities) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun queryIdMapByIdentities(identities: List<Long>): Map<Long, Long> {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT identity, _id FROM material WHERE identity IN (")
        val _inputSize = identities.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(database, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                for (_item in identities) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // getColumnIndexOrThrow fails at once if the SELECT no longer yields a column
                // named identity or _id, instead of reading the wrong position.
                val _cursorIndexOfIdentity = getColumnIndexOrThrow(_stmt, "identity")
                val _cursorIndexOfM = getColumnIndexOrThrow(_stmt, "_id")
                val _tmpMap = mutableMapOf<Long, Long>()
                var _key: Long
                while (_stmt.step()) {
                    _key = _stmt.getLong(_cursorIndexOfIdentity)
                    val _value: Long
                    // A NULL _id cannot become a Long map value, so error() throws
                    // IllegalStateException and the whole query fails.
                    if (_stmt.isNull(_cursorIndexOfM)) {
                        error("The column(s) of the map value object of type '[@MapColumn(\"_id\")] Long' are NULL but the map's value type argument expect it to be NON-NULL")
                    } else {
                        _value = _stmt.getLong(_cursorIndexOfM)
                    }
                    // Only the first row for each identity is kept. If two rows share identity 5
                    // with ids 10 and then 12, the map holds 5 to 10. With no ORDER BY, SQLite
                    // decides which row comes first. Identities that have no row are absent from
                    // the map.
                    if (!_tmpMap.containsKey(_key)) {
                        _tmpMap[_key] = _value
                    }
                }
                _tmpMap
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getAllIdentities(): List<Long> {
        // Returns every identity in the order SQLite yields it, duplicates included.
        val _sql: String = "SELECT identity FROM material"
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

    override fun observeMaterialsForImage(imageId: Long): Flow<List<Material>> {
        val _sql: String = """
        SELECT
            _id AS m_id,
            title_key AS m_title_key,
            title_default AS m_title_default,
            preview AS m_preview,
            thumb AS m_thumb,
            path AS m_path

        FROM material
        INNER JOIN image_material_cross_ref AS ref ON ref.material_id = _id
        WHERE ref.image_id = ?

        ORDER BY
            ref.rank ASC
    """
        // createFlow re-runs the query whenever either listed table changes, so a change to a
        // material or to a link emits a fresh list. Both tables must stay listed, or the Flow
        // misses those changes.
        return createFlow(database, false, arrayOf("material","image_material_cross_ref")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The single placeholder is the image id. Rows are sorted by the link's rank,
                // lowest first, so links ranked 2, 0 and 1 come back in the order 0, 1, 2.
                _stmt.bindLong(_argIndex, imageId)
                val _result: MutableList<Material> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Material
                    val _tmpId: Long
                    // Columns are read by position, so indexes 0 to 5 must follow the alias order
                    // in the SELECT. Reordering the select list without changing these reads would
                    // swap fields.
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(1)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(2)
                    val _tmpPreview: String
                    _tmpPreview = _stmt.getText(3)
                    val _tmpThumb: String
                    _tmpThumb = _stmt.getText(4)
                    val _tmpPath: String
                    _tmpPath = _stmt.getText(5)
                    _item = Material(_tmpId,_tmpTitleKey,_tmpTitleDefault,_tmpPreview,_tmpThumb,_tmpPath)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
