/*
 * Implements CategoryDao on a Room database with raw SQL over the category, category_cross_ref,
 * image and image_slot tables, and reads each result row into Category or Image models by fixed
 * column position. Observable reads are built with createFlow, which runs the query again whenever
 * one of its listed tables changes. One-shot reads use performSuspending in read-only mode, and
 * writes use it inside a write transaction. Categories reach images only through
 * category_cross_ref: its rank orders images inside a category, while category.rank orders the
 * categories themselves. Each method that takes a list of identities builds its SQL with one
 * placeholder per element before preparing the statement.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.GenerateMethod
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.data.model.Provider
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import v4.GenerateMethodConverter
import v4.ProviderConverter

/**
 * Every method runs against this one RoomDatabase handle. The converters and the insert adapter
 * declared at the bottom of the class are instance fields, so they are initialised before any
 * method can be called.
 */
internal class CategoryDaoImpl(
    private val db: RoomDatabase,
) : CategoryDao {
    /**
     * The CTE gives each cross-ref row a 1-based rank_in_category: the number of refs in the same
     * category whose rank is less than or equal to its own. For example, ranks 10, 20, 20 give 1,
     * 3, 3, so maxRank 2 keeps only the first image. The LEFT JOIN keeps categories that have no
     * refs, with NULL image columns, and the IS NULL test lets those rows through. A category
     * whose images all rank above maxRank yields no row and is absent from the map. The Flow emits
     * again whenever any of the three tables changes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getCategoriesWithImages(maxRank: Int): Flow<Map<Category, List<Image>>> {
        return createFlow(
            db,
            false,
            arrayOf(
                "category_cross_ref",
                "image",
                "category"
            )
        ) { connection ->
            val _stmt = connection.prepare(
                """
        WITH category_image AS (
            SELECT
                image._id AS i_id,
                image.title_key AS i_title_key,
                image.title_default AS i_title_default,
                image.thumb AS i_thumb,
                image.def_material AS i_def_material,
                image.generate_method AS i_generate_method,
                image.model AS i_model,
                image.provider AS i_provider,
                ref.category_id,
                ref.rank,
                (
                    SELECT COUNT(*)
                    FROM category_cross_ref AS ref2
                    WHERE ref2.category_id = ref.category_id
                        AND ref2.rank <= ref.rank
                ) as rank_in_category

            FROM image
            INNER JOIN category_cross_ref AS ref ON image._id = ref.image_id
        )
        SELECT
            category._id AS c_id,
            category.title_key AS c_title_key,
            category.title_default AS c_title_default,

            category_image.i_id,
            category_image.i_title_key,
            category_image.i_title_default,
            category_image.i_thumb,
            category_image.i_def_material,
            category_image.i_generate_method,
            category_image.i_model,
            category_image.i_provider

        FROM category
        LEFT JOIN category_image ON category._id = category_image.category_id
        WHERE category_image.rank_in_category <= ? OR rank_in_category IS NULL

        ORDER BY
            category.rank ASC,
            category_image.rank ASC
    """
            )
            // The finally block closes the prepared statement whether mapping finishes or throws
            // partway.
            try {
                var _argIndex = 1
                // This is the only placeholder in the query. The smallest rank_in_category is 1,
                // so a maxRank of 0 leaves only categories that have no images.
                _stmt.bindLong(_argIndex, maxRank.toLong())
                // These indexes follow the SELECT order: 0 is c_id and is read directly below, 1–2
                // are the category titles, and 3–10 are the image columns.
                val _columnIndexOfCTitleKey: Int = 1
                val _columnIndexOfCTitleDefault: Int = 2
                val _columnIndexOfIId: Int = 3
                val _columnIndexOfITitleKey: Int = 4
                val _columnIndexOfITitleDefault: Int = 5
                val _columnIndexOfIThumb: Int = 6
                val _columnIndexOfIDefMaterial: Int = 7
                val _columnIndexOfIGenerateMethod: Int = 8
                val _columnIndexOfIModel: Int = 9
                val _columnIndexOfIProvider: Int = 10
                // mutableMapOf keeps insertion order, so the categories keep the category.rank
                // order set by ORDER BY. Rows for the same category merge under one key only as
                // far as Category equality makes equal field values match.
                val _tmpCollection: MutableMap<Category, MutableList<Image>> =
                    mutableMapOf<Category, MutableList<Image>>()
                while (_stmt.step()) {
                    val _tmpKey: Category
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfCTitleKey)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(_columnIndexOfCTitleDefault)
                    _tmpKey = Category(_tmpId, _tmpTitleKey, _tmpTitleDefault)
                    val _tmpValue: MutableList<Image>
                    // The first row of a category creates its list, and later rows of that
                    // category append to the same list.
                    if (_tmpCollection.containsKey(_tmpKey)) {
                        _tmpValue = _tmpCollection.getValue(_tmpKey)
                    } else {
                        _tmpValue = mutableListOf()
                        _tmpCollection.put(_tmpKey, _tmpValue)
                    }
                    // A category without images still gets an empty list
                    if (_stmt.isNull(_columnIndexOfIId) && _stmt.isNull(_columnIndexOfITitleKey) && _stmt.isNull(
                            _columnIndexOfITitleDefault
                        ) && _stmt.isNull(_columnIndexOfIThumb) && _stmt.isNull(_columnIndexOfIDefMaterial) && _stmt.isNull(
                            _columnIndexOfIGenerateMethod
                        ) && _stmt.isNull(_columnIndexOfIModel) && _stmt.isNull(_columnIndexOfIProvider)
                    ) {
                        // The row is skipped only when all eight image columns are NULL, which is
                        // the shape the LEFT JOIN produces for a category with no refs.
                        continue
                    }
                    val _tmpRelation: Image
                    val _tmpId_1: Long
                    _tmpId_1 = _stmt.getLong(_columnIndexOfIId)
                    val _tmpTitleKey_1: String
                    _tmpTitleKey_1 = _stmt.getText(_columnIndexOfITitleKey)
                    val _tmpTitleDefault_1: String
                    _tmpTitleDefault_1 = _stmt.getText(_columnIndexOfITitleDefault)
                    val _tmpThumb: String
                    _tmpThumb = _stmt.getText(_columnIndexOfIThumb)
                    val _tmpDefMaterial: Long
                    _tmpDefMaterial = _stmt.getLong(_columnIndexOfIDefMaterial)
                    val _tmpGenerateMethod: GenerateMethod
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIGenerateMethod).toInt()
                    // generate_method is stored as an integer code, and the shared converter turns
                    // it back into a GenerateMethod.
                    _tmpGenerateMethod = generateMethodConverter.methodFromCode(_tmp)
                    val _tmpModel: String
                    _tmpModel = _stmt.getText(_columnIndexOfIModel)
                    val _tmpProvider: Provider
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfIProvider)
                    // provider is stored as text and mapped back through the shared converter.
                    _tmpProvider = providerConverter.providerFromValue(_tmp_1)
                    _tmpRelation = Image(_tmpId_1, _tmpTitleKey_1, _tmpTitleDefault_1, _tmpThumb, _tmpDefMaterial, _tmpGenerateMethod, _tmpModel, _tmpProvider)
                    // Images arrive in category_image.rank order within each category, so every
                    // list keeps its cross-ref rank order.
                    _tmpValue.add(_tmpRelation)
                }
                // The mutable map is returned as is, typed as the read-only interface.
                _tmpCollection as Map<Category, List<Image>>
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes the whole list with the INSERT OR REPLACE adapter inside one write transaction.
     */
    override suspend fun insertCategories(categories: List<AiImageCategoryEntity>) {
        performSuspending(db, false, true) { _connection ->
            categoryInsertAdapter.insert(_connection, categories)
        }
    }

    /**
     * Finds categories, minus those whose identity is in excludeCategoryIdentities, that link to
     * at least one image whose image_slot rows match exactly: count rows in total, type1Count of
     * type 1 and type2Count of type 2. For example, with 3, 2, 1, slot types 1,1,2 match, 1,2,2 do
     * not, and 1,1,2,5 do not because the total is 4. DISTINCT lists a category once even when
     * several of its images match.
     */
    override fun getCategoriesWithSlots(
        count: Int,
        type1Count: Int,
        type2Count: Int,
        excludeCategoryIdentities: List<Long>,
    ): Flow<List<Category>> {
        val _sql: String = buildString {
            append("\n")
            append("        SELECT DISTINCT")
            append("\n")
            append("            category._id AS c_id,")
            append("\n")
            append("            category.title_key AS c_title_key,")
            append("\n")
            append("            category.title_default AS c_title_default")
            append("\n")
            append("\n")
            append("        FROM category")
            append("\n")
            append("        INNER JOIN category_cross_ref ON category._id = category_cross_ref.category_id")
            append("\n")
            append("        WHERE category.identity NOT IN (")
            // One placeholder is added per excluded identity. With an empty list SQLite treats NOT
            // IN () as true, so no category is excluded.
            val _inputSize: Int = excludeCategoryIdentities.size
            appendPlaceholders(this, _inputSize)
            append(")")
            append("\n")
            append("            AND category_cross_ref.image_id IN (")
            append("\n")
            append("                SELECT")
            append("\n")
            append("                    image_id")
            append("\n")
            append("\n")
            append("                FROM image_slot")
            append("\n")
            append("\n")
            append("                GROUP BY image_id")
            append("\n")
            append("                HAVING")
            append("\n")
            // The three bound counts are compared as integers against the grouped totals of
            // image_slot rows.
            append("                    COUNT(image_id) = CAST(")
            append("?")
            append(" AS INTEGER)")
            append("\n")
            append("                    AND SUM(CASE WHEN type = 1 THEN 1 ELSE 0 END) = CAST(")
            append("?")
            append(" AS INTEGER)")
            append("\n")
            append("                    AND SUM(CASE WHEN type = 2 THEN 1 ELSE 0 END) = CAST(")
            append("?")
            append(" AS INTEGER)")
            append("\n")
            append("        )")
            append("\n")
            append("        ORDER BY category.rank ASC")
            append("\n")
            append("    ")
        }
        // The Flow watches category, category_cross_ref and image_slot, the three tables the query
        // reads.
        return createFlow(
            db,
            false,
            arrayOf(
                "category",
                "category_cross_ref",
                "image_slot"
            )
        ) { connection ->
            val _stmt = connection.prepare(_sql)
            try {
                var _argIndex = 1
                for (_item: Long in excludeCategoryIdentities) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // The three counts come after the exclusion placeholders. With two exclusions, for
                // example, count binds at 3, type1Count at 4 and type2Count at 5.
                _argIndex = 1 + excludeCategoryIdentities.size
                _stmt.bindLong(_argIndex, count.toLong())
                _argIndex++
                _stmt.bindLong(_argIndex, type1Count.toLong())
                _argIndex++
                _stmt.bindLong(_argIndex, type2Count.toLong())
                val _columnIndexOfCTitleKey: Int = 1
                val _columnIndexOfCTitleDefault: Int = 2
                val _result: MutableList<Category> = mutableListOf<Category>()
                while (_stmt.step()) {
                    val _item_1: Category
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfCTitleKey)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(_columnIndexOfCTitleDefault)
                    _item_1 = Category(_tmpId, _tmpTitleKey, _tmpTitleDefault)
                    _result.add(_item_1)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns up to limit category ids linked to imageId, in cross-ref rank order, leaving out the
     * category whose identity equals identity. If no category has that identity, the subquery
     * yields NULL, the != comparison is never true, and the list comes back empty. SQLite treats a
     * negative LIMIT as no limit.
     */
    override fun getOtherCategoryIds(
        imageId: Long,
        limit: Int,
        identity: Long,
    ): Flow<List<Long>> {
        return createFlow(
            db,
            false,
            arrayOf("category_cross_ref", "category")
        ) { connection ->
            val _stmt = connection.prepare(
                """
        SELECT category_id

        FROM category_cross_ref AS ref
        WHERE ref.image_id = ?
            AND ref.category_id != (
                SELECT category._id
                FROM category
                WHERE category.identity = ?
            )

        ORDER BY ref.rank ASC
        LIMIT ?
    """
            )
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, imageId)
                // The binding positions 1, 2 and 3 follow the order of the placeholders: image id,
                // excluded identity, limit.
                _argIndex = 2
                _stmt.bindLong(_argIndex, identity)
                _argIndex = 3
                _stmt.bindLong(_argIndex, limit.toLong())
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
     * Deletes every category whose identity is in the list with a single DELETE inside a write
     * transaction. An empty list deletes nothing.
     */
    override suspend fun deleteByIdentities(identities: List<Long>) {
        val _sql: String = buildString {
            append("DELETE FROM category WHERE identity in (")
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
                // One step runs the DELETE, since it returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A one-shot snapshot read without a transaction. The query has no ORDER BY, so the order of
     * the identities is not fixed.
     */
    override suspend fun getAllIdentities(): List<Long> {
        return performSuspending(
            db,
            true,
            false
        ) { _connection ->
            val _stmt = _connection.prepare("SELECT identity FROM category")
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
     * Lists all categories by category.rank and emits again only when the category table changes.
     */
    override fun getAllCategories(): Flow<List<Category>> {
        return createFlow(
            db,
            false,
            arrayOf("category")
        ) { connection ->
            val _stmt = connection.prepare(
                """
        SELECT
            category._id AS c_id,
            category.title_key AS c_title_key,
            category.title_default AS c_title_default

        FROM category

        ORDER BY
            category.rank ASC
    """
            )
            try {
                val _columnIndexOfCTitleKey: Int = 1
                val _columnIndexOfCTitleDefault: Int = 2
                val _result: MutableList<Category> = mutableListOf<Category>()
                while (_stmt.step()) {
                    val _item: Category
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfCTitleKey)
                    val _tmpTitleDefault: String
                    _tmpTitleDefault = _stmt.getText(_columnIndexOfCTitleDefault)
                    _item = Category(_tmpId, _tmpTitleKey, _tmpTitleDefault)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Maps each given identity that exists in category to its _id. Identities with no matching row
     * are simply missing from the result, and an empty input gives an empty map.
     */
    override suspend fun getIdentityMap(identities: List<Long>): Map<Long, Long> {
        val _sql: String = buildString {
            append("SELECT identity, _id FROM category WHERE identity in (")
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
                // The two columns are looked up by name, and the call throws if either is not in
                // the result.
                val _columnIndexOfIdentity: Int = getColumnIndexOrThrow(_stmt, "identity")
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _tmpMap: MutableMap<Long, Long> = mutableMapOf<Long, Long>()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfIdentity)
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

    /**
     * Both converters are shared by every read method that builds an Image.
     */
    private val generateMethodConverter: GenerateMethodConverter = GenerateMethodConverter()

    private val providerConverter: ProviderConverter = ProviderConverter()

    /**
     * Upserts categories. nullif turns an id of 0 into NULL, so the database can choose the key
     * when _id is an integer primary key. OR REPLACE deletes any existing row that conflicts on a
     * unique constraint before inserting the new one.
     */
    private val categoryInsertAdapter: EntityInsertAdapter<AiImageCategoryEntity> = object : EntityInsertAdapter<AiImageCategoryEntity>() {
        // The binding positions follow the column list in createQuery, and rank is widened from
        // Int to Long.
        private fun bindEntity(statement: SQLiteStatement, entity: AiImageCategoryEntity) {
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.identity)
            statement.bindText(3, entity.titleKey)
            statement.bindText(4, entity.titleDefault)
            statement.bindLong(5, entity.rank.toLong())
        }
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `category` (`_id`,`identity`,`title_key`,`title_default`,`rank`) VALUES (nullif(?, 0),?,?,?,?)"
        protected override fun bind(statement: SQLiteStatement, entity: AiImageCategoryEntity) = bindEntity(statement, entity)
    }

    companion object {
        /**
         * Returns an empty list, since this class creates both of its converters in its own
         * fields.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
