/*
 * Implements ImageDao against the image table of a Room database, using its category_cross_ref
 * links to list the images of a category. Reads are either Flows from createFlow, which run their
 * query again when a listed table changes, or one-shot suspend calls through performSuspending in
 * read-only mode. Inserts and deletes run through performSuspending inside a write transaction.
 * The generate method is stored as an integer code and the provider as text, and the two converter
 * fields translate them: methodToCode and providerToValue on write, methodFromCode and
 * providerFromValue on read.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageEntity
import com.fenvaro.ai.images.data.model.GenerateMethod
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.data.model.Provider
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import v4.GenerateMethodConverter
import v4.ProviderConverter

/**
 * Every query and write goes through this single RoomDatabase handle.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ImageDaoImpl(
    private val db: RoomDatabase,
) : ImageDao {
    /**
     * Used in both directions: to encode the generate method for inserts and to decode it when
     * rows become Image models.
     */
    private val generateMethodConverter: GenerateMethodConverter = GenerateMethodConverter()

    /**
     * Encodes the provider to text for inserts and decodes it on reads.
     */
    private val providerConverter: ProviderConverter = ProviderConverter()

    /**
     * Upserts images. nullif turns an id of 0 into NULL so the database can assign the key. OR
     * REPLACE removes any existing row that conflicts on a unique constraint before the insert.
     */
    private val imageInsertAdapter: EntityInsertAdapter<AiImageEntity> = object : EntityInsertAdapter<AiImageEntity>() {
        private fun bindEntity(statement: SQLiteStatement, entity: AiImageEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.identity)
            statement.bindText(3, entity.titleKey)
            statement.bindText(4, entity.titleDefault)
            statement.bindText(5, entity.thumb)
            statement.bindLong(6, entity.defMaterial)
            // The integer code from the converter is widened to Long to fill the generate_method
            // placeholder.
            statement.bindLong(7, generateMethodConverter.methodToCode(entity.generateMethod).toLong())
            statement.bindText(8, entity.model)
            statement.bindText(9, providerConverter.providerToValue(entity.provider))
        }
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `image` (`_id`,`identity`,`title_key`,`title_default`,`thumb`,`def_material`,`generate_method`,`model`,`provider`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
        protected override fun bind(statement: SQLiteStatement, entity: AiImageEntity) = bindEntity(statement, entity)
    }

    /**
     * Inserts all images in one write transaction and returns one row id per entity, in input
     * order.
     */
    override suspend fun insertImages(images: List<AiImageEntity>): List<Long> {
        return performSuspending(db, false, true) { _connection ->
            imageInsertAdapter.insertAndReturnIdsList(_connection, images)
        }
    }

    /**
     * A single DELETE removes every image whose identity is in the list. An empty list deletes
     * nothing.
     */
    override suspend fun deleteImages(identities: List<Long>) {
        val _sql: String = buildString {
            append("DELETE FROM image WHERE identity IN (")
            appendPlaceholders(this, identities.size)
            append(")")
        }
        performSuspending(db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item: Long in identities) {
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
     * Emits the image with this _id, or null when there is none, and emits again on every change
     * to the image table.
     */
    override fun getImageById(id: Long): Flow<com.fenvaro.ai.images.data.model.Image?> {
        return createFlow(
            db,
            false,
            arrayOf("image")
        ) { connection ->
            val _stmt = connection.prepare(
                """
        SELECT
            image._id AS i_id,
            image.title_key AS i_title_key,
            image.title_default AS i_title_default,
            image.thumb AS i_thumb,
            image.def_material AS i_def_material,
            image.generate_method AS i_generate_method,
            image.model AS i_model,
            image.provider AS i_provider

        FROM image
        WHERE image._id = ?
    """
            )
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, id)
                // These indexes follow the SELECT order, and i_id at index 0 is read directly.
                val _columnIndexOfITitleKey: Int = 1
                val _columnIndexOfITitleDefault: Int = 2
                val _columnIndexOfIThumb: Int = 3
                val _columnIndexOfIDefMaterial: Int = 4
                val _columnIndexOfIGenerateMethod: Int = 5
                val _columnIndexOfIModel: Int = 6
                val _columnIndexOfIProvider: Int = 7
                val _result: com.fenvaro.ai.images.data.model.Image?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfITitleKey)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(_columnIndexOfITitleDefault)
                    val _tmpThumb: String
                    _tmpThumb = _stmt.getText(_columnIndexOfIThumb)
                    val _tmpDefMaterial: Long
                    _tmpDefMaterial = _stmt.getLong(_columnIndexOfIDefMaterial)
                    val _tmpGenerateMethod: GenerateMethod
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIGenerateMethod).toInt()
                    _tmpGenerateMethod = generateMethodConverter.methodFromCode(_tmp)
                    val _tmpModel: String
                    _tmpModel = _stmt.getText(_columnIndexOfIModel)
                    val _tmpProvider: Provider
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfIProvider)
                    _tmpProvider = providerConverter.providerFromValue(_tmp_1)
                    _result = com.fenvaro.ai.images.data.model.Image(_tmpId, _tmpTitleKey, _tmpTitleDefault, _tmpThumb, _tmpDefMaterial, _tmpGenerateMethod, _tmpModel, _tmpProvider)
                } else {
                    // A missing row gives null rather than an exception.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A one-shot read of every image identity without a transaction. The query has no ORDER BY, so
     * the order is not fixed.
     */
    override suspend fun getAllIdentities(): List<Long> {
        return performSuspending(
            db,
            true,
            false
        ) { _connection ->
            val _stmt = _connection.prepare("SELECT identity FROM image")
            try {
                val _result: MutableList<Long> = mutableListOf<Long>()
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

    /**
     * Lists the images linked to categoryId in cross-ref rank order and emits again when image or
     * category_cross_ref changes. Each matching cross-ref row produces its own Image.
     */
    override fun getImagesForCategory(categoryId: Long): Flow<List<com.fenvaro.ai.images.data.model.Image>> {
        return createFlow(
            db,
            false,
            arrayOf(
                "image",
                "category_cross_ref"
            )
        ) { connection ->
            val _stmt = connection.prepare(
                """
        SELECT
            image._id AS i_id,
            image.title_key AS i_title_key,
            image.title_default AS i_title_default,
            image.thumb AS i_thumb,
            image.def_material AS i_def_material,
            image.generate_method AS i_generate_method,
            image.model AS i_model,
            image.provider AS i_provider

        FROM image
        INNER JOIN category_cross_ref AS ref ON image._id = ref.image_id
        WHERE ref.category_id = ?

        ORDER BY
            ref.rank ASC
    """
            )
            try {
                var _argIndex = 1
                // categoryId fills the one placeholder and is matched against ref.category_id.
                _stmt.bindLong(_argIndex, categoryId)
                val _columnIndexOfITitleKey: Int = 1
                val _columnIndexOfITitleDefault: Int = 2
                val _columnIndexOfIThumb: Int = 3
                val _columnIndexOfIDefMaterial: Int = 4
                val _columnIndexOfIGenerateMethod: Int = 5
                val _columnIndexOfIModel: Int = 6
                val _columnIndexOfIProvider: Int = 7
                val _result: MutableList<com.fenvaro.ai.images.data.model.Image> = mutableListOf<com.fenvaro.ai.images.data.model.Image>()
                while (_stmt.step()) {
                    val _item: com.fenvaro.ai.images.data.model.Image
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfITitleKey)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(_columnIndexOfITitleDefault)
                    val _tmpThumb: String
                    _tmpThumb = _stmt.getText(_columnIndexOfIThumb)
                    val _tmpDefMaterial: Long
                    _tmpDefMaterial = _stmt.getLong(_columnIndexOfIDefMaterial)
                    val _tmpGenerateMethod: GenerateMethod
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIGenerateMethod).toInt()
                    // The stored integer code is turned back into a GenerateMethod through the
                    // shared converter.
                    _tmpGenerateMethod = generateMethodConverter.methodFromCode(_tmp)
                    val _tmpModel: String
                    _tmpModel = _stmt.getText(_columnIndexOfIModel)
                    val _tmpProvider: Provider
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfIProvider)
                    _tmpProvider = providerConverter.providerFromValue(_tmp_1)
                    _item = com.fenvaro.ai.images.data.model.Image(_tmpId, _tmpTitleKey, _tmpTitleDefault, _tmpThumb, _tmpDefMaterial, _tmpGenerateMethod, _tmpModel, _tmpProvider)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Maps each given identity found in image to its _id. Identities with no row are missing from
     * the result, and an empty input gives an empty map.
     */
    override suspend fun getIdentityMap(identities: List<Long>): Map<Long, Long> {
        val _sql: String = buildString {
            append("SELECT identity, _id FROM image WHERE identity IN (")
            appendPlaceholders(this, identities.size)
            append(")")
        }
        return performSuspending(
            db,
            true,
            false
        ) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item: Long in identities) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // Columns are looked up by name, and the call throws if a name is not in the
                // result.
                val _columnIndexOfIdentity: Int = getColumnIndexOrThrow(_stmt, "identity")
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _tmpMap: MutableMap<Long, Long> = mutableMapOf<Long, Long>()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfIdentity)
                    // A NULL _id cannot become a non-null Long map value, so it stops the read
                    // with an exception.
                    if (_stmt.isNull(_columnIndexOfId)) {
                        throw IllegalStateException("The column(s) of the map value object of type '[@MapColumn(\"_id\")] Long' are NULL but the map's value type argument expect it to be NON-NULL")
                    }
                    val _tmpValue: Long
                    _tmpValue = _stmt.getLong(_columnIndexOfId)
                    // The first row for an identity wins
                    if (!_tmpMap.containsKey(_tmpKey)) {
                        _tmpMap.put(_tmpKey, _tmpValue)
                    }
                }
                _tmpMap
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * Returns an empty list, since this class creates both of its converters in its own
         * fields.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
