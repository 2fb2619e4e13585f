/*
 * Maintains the category_cross_ref table, which links images to categories with a per-link rank,
 * through the RoomDatabase passed to the constructor. Inserts and deletes run on a writable
 * connection inside a transaction. findOtherCategoryId reads without a transaction and picks an
 * image's lowest-rank category other than the one found by identity. The only state shared between
 * calls is the database and the reused insert adapter.
 */
package app.images.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryCrossRefEntity
import kotlin.reflect.KClass

public class ImageCategoryCrossRefDao(
    private val __db: RoomDatabase
): ImageCategoryCrossRefQueries {

    /**
     * INSERT OR REPLACE means a row that hits an existing key or unique constraint replaces the
     * old row instead of failing, so re-sending a link overwrites it.
     */
    private val insertAdapter: EntityInsertAdapter<AiImageCategoryCrossRefEntity> = object : EntityInsertAdapter<AiImageCategoryCrossRefEntity>() {
        protected override fun createQuery(): String {
            return "INSERT OR REPLACE INTO `category_cross_ref` (`image_id`,`category_id`,`rank`) VALUES (?,?,?)"
        }

        protected override fun bind(statement: SQLiteStatement, entity: AiImageCategoryCrossRefEntity) {
            statement.bindLong(1, entity.imageId)
            statement.bindLong(2, entity.categoryId)
            // Rank is an Int and is widened because the statement's integer binder takes a Long.
            statement.bindLong(3, entity.rank.toLong())
        }
    }

    override suspend fun insertCrossRefs(
        entities: List<AiImageCategoryCrossRefEntity>
    ) {
        // The flags false, true ask for a writable connection in a transaction, so a failure
        // partway through the list rolls back the rows already inserted.
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            insertAdapter.insert(_connection, entities)
        }
    }

    override suspend fun deleteByCategoryIds(
        categoryIds: List<Long>
    ) {
        performSuspending<Unit>(this.__db, false, true) { _connection: SQLiteConnection ->
            val _stringBuilder: StringBuilder = StringBuilder()
            _stringBuilder.append("DELETE FROM category_cross_ref WHERE category_id in (")
            // For categoryIds [4, 9, 12] this builds "category_id in (?,?,?)", bound below at
            // indexes 1 to 3; an empty list gives "in ()", which SQLite accepts and which deletes
            // nothing.
            appendPlaceholders(_stringBuilder, categoryIds.size)
            _stringBuilder.append(")")

            val _sql: String = _stringBuilder.toString()
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item in categoryIds) {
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
     * Returns the category_id of the image's lowest-rank link other than the category whose
     * identity equals targetCategoryId. If no category has that identity, the subquery yields
     * NULL, the != test is never true, and the result is 0.
     */
    override suspend fun findOtherCategoryId(
        imageId: Long,
        targetCategoryId: Long
    ): Long = performSuspending(this.__db, true, false) { _connection: SQLiteConnection ->
        val _sql: String = "\n" +
                "        SELECT \n" +
                "            category_id \n" +
                "            \n" +
                "        FROM category_cross_ref \n" +
                "        WHERE image_id = ? \n" +
                "        AND category_id != (\n" +
                "                SELECT category._id\n" +
                "                FROM category\n" +
                "                WHERE category.identity = ?\n" +
                "        ) \n" +
                "\n" +
                "        ORDER BY rank ASC LIMIT 1\n" +
                "    "

        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, imageId)
            _argIndex = 2
            // This value is matched against category.identity in the subquery, not against
            // category._id.
            _stmt.bindLong(_argIndex, targetCategoryId)

            // Extract; 0 when no row matches
            if (_stmt.step()) {
                _stmt.getLong(index = 0)
            } else {
                0L
            }
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

}
