/*
 * Maps the stickerBean and stickerCategory SQLite tables to StickerBean and StickerCategory
 * objects through a RoomDatabase, implementing StickerDao. Writes go through six statement
 * adapters held as fields: two insert-or-replace adapters, two delete adapters and two update
 * adapters. All but one suspend write hand a list or object to one adapter inside a read-write
 * transaction, and clearStickers runs a plain DELETE instead. Reads prepare a SELECT, look up
 * column positions by name, step through the rows to build objects, and close the statement in a
 * finally block. Observe methods wrap such a read in a Flow that re-runs whenever a listed table
 * changes, while the non-suspend get methods block the calling thread until their single row is
 * read.
 */
package app.jsonstring

import kotlinx.coroutines.flow.Flow
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Holds only the database handle plus stateless adapters. Every statement is prepared per call on
 * the connection Room passes to each block, so no query state carries over between calls and the
 * methods need no particular call order.
 */
class StickerDaoImpl(
    private val __db: RoomDatabase
) : StickerDao {
    /**
     * Insert adapter for stickerCategory. With INSERT OR REPLACE, a new row that clashes with an
     * existing one on a uniqueness constraint makes SQLite delete the old row and insert the new
     * one, instead of failing the statement. Inserting the same category twice therefore leaves
     * the values from the last insert.
     */
    private val __insertAdapterOfStickerCategory: EntityInsertAdapter<StickerCategory> = object :
        EntityInsertAdapter<StickerCategory>() {
        // The order of this column list fixes the placeholder numbers that bind uses: name is 1
        // and is_new_or_update is 5. Reordering or adding a column here means renumbering every
        // bind call below to match.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `stickerCategory` (`name`,`title`,`category_order`,`sticker_count`,`is_new_or_update`) VALUES (?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: StickerCategory) {
            // SQLite parameter indexes start at 1, not 0, so the first column in the list above
            // binds at index 1.
            statement.bindText(1, entity.getName())
            statement.bindText(2, entity.getTitle())
            // SQLiteStatement only binds 64-bit integers, so Int fields are widened with toLong(),
            // which never loses a value.
            statement.bindLong(3, entity.getCategoryOrder().toLong())
            statement.bindLong(4, entity.getStickerCount().toLong())
            // Booleans are stored as the integers 1 or 0. The readers further down turn them back
            // into Boolean by testing for non-zero.
            val _tmp: Int = if (entity.isNewOrUpdate()) 1 else 0
            // is_new_or_update is written and read back by this class, but none of its queries
            // filter or sort on it.
            statement.bindLong(5, _tmp.toLong())
        }
    }

    /**
     * Insert-or-replace adapter for stickerBean with eleven placeholders. bind must fill them in
     * exactly this column order, for example is_pro at 6, description at 8 and is_new_or_update at
     * 11.
     */
    private val __insertAdapterOfStickerBean: EntityInsertAdapter<StickerBean> = object : EntityInsertAdapter<StickerBean>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `stickerBean` (`sticker_id`,`category_name`,`bundle_type`,`bundle_name`,`icon_path`,`is_pro`,`inner_order`,`description`,`user_count`,`download_status`,`is_new_or_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: StickerBean) {
            // The sticker_id value comes from the entity rather than being assigned by the
            // database here, so callers supply the id that the delete and update adapters later
            // match on.
            statement.bindLong(1, entity.getStickerId().toLong())
            statement.bindText(2, entity.getCategoryName())
            statement.bindText(3, entity.getBundleType())
            statement.bindText(4, entity.getBundleName())
            statement.bindText(5, entity.getIconPath())
            // is_pro is stored as exactly 1 or 0. The pro queries test is_pro == 1 and
            // getRandomNonProBeans tests is_pro=0, so every bean written here falls into exactly
            // one of those two groups.
            val _tmp: Int = if (entity.isPro()) 1 else 0
            statement.bindLong(6, _tmp.toLong())
            statement.bindLong(7, entity.getInnerOrder().toLong())
            // description is the one field given an explicit null branch. A null binds SQL NULL
            // instead of text, and every reader restores it with an isNull check before calling
            // getText.
            val _tmpDescription: String? = entity.getDescription()
            if (_tmpDescription == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpDescription)
            }
            // user_count is the ranking key for the pro and top queries, so the value bound here
            // decides a sticker's position in those lists.
            statement.bindLong(9, entity.getUserCount().toLong())
            // download_status is stored as a raw integer. Two of the observe queries select rows
            // where it equals 2, so the value written here controls membership in those flows.
            statement.bindLong(10, entity.getDownloadStatus().toLong())
            val _tmp_1: Int = if (entity.isNewOrUpdate()) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
        }
    }

    /**
     * Deletes match on name alone and the other fields of the passed category are ignored, so a
     * copy with an outdated title still removes the row. A name that matches no row deletes
     * nothing and raises no error.
     */
    private val __deleteAdapterOfStickerCategory: EntityDeleteOrUpdateAdapter<StickerCategory> = object :
        EntityDeleteOrUpdateAdapter<StickerCategory>() {
        protected override fun createQuery(): String = "DELETE FROM `stickerCategory` WHERE `name` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: StickerCategory) {
            // Only the key is bound, because the DELETE statement has a single placeholder.
            statement.bindText(1, entity.getName())
        }
    }

    /**
     * Deletes by sticker_id only. The rest of the passed StickerBean does not need to match what
     * is stored, and an id with no row is a silent no-op.
     */
    private val __deleteAdapterOfStickerBean: EntityDeleteOrUpdateAdapter<StickerBean> = object : EntityDeleteOrUpdateAdapter<StickerBean>() {
        protected override fun createQuery(): String = "DELETE FROM `stickerBean` WHERE `sticker_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: StickerBean) {
            // The id is widened to Long, matching how the insert adapter stored it, so equal Int
            // ids compare equal in SQL.
            statement.bindLong(1, entity.getStickerId().toLong())
        }
    }

    /**
     * UPDATE OR ABORT makes a constraint violation stop this statement and undo its changes. The
     * exception then propagates out of the transaction opened by the calling method, which undoes
     * that method's earlier updates as well. A category whose name matches no row updates zero
     * rows without error.
     */
    private val __updateAdapterOfStickerCategory: EntityDeleteOrUpdateAdapter<StickerCategory> = object :
        EntityDeleteOrUpdateAdapter<StickerCategory>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `stickerCategory` SET `name` = ?,`title` = ?,`category_order` = ?,`sticker_count` = ?,`is_new_or_update` = ? WHERE `name` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: StickerCategory) {
            // Placeholders 1 to 5 are the SET values, in the same order as the insert adapter's
            // column list.
            statement.bindText(1, entity.getName())
            statement.bindText(2, entity.getTitle())
            statement.bindLong(3, entity.getCategoryOrder().toLong())
            statement.bindLong(4, entity.getStickerCount().toLong())
            val _tmp: Int = if (entity.isNewOrUpdate()) 1 else 0
            statement.bindLong(5, _tmp.toLong())
            // Placeholder 6 feeds the WHERE clause with the same name as placeholder 1, so this
            // update rewrites a row in place and cannot rename a category. If the object's name
            // was changed, the WHERE clause matches the new name, so the old row is left
            // untouched.
            statement.bindText(6, entity.getName())
        }
    }

    /**
     * Twelve placeholders: the eleven SET values in the insert adapter's column order, then the
     * WHERE key at 12.
     */
    private val __updateAdapterOfStickerBean: EntityDeleteOrUpdateAdapter<StickerBean> = object : EntityDeleteOrUpdateAdapter<StickerBean>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `stickerBean` SET `sticker_id` = ?,`category_name` = ?,`bundle_type` = ?,`bundle_name` = ?,`icon_path` = ?,`is_pro` = ?,`inner_order` = ?,`description` = ?,`user_count` = ?,`download_status` = ?,`is_new_or_update` = ? WHERE `sticker_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: StickerBean) {
            // sticker_id is set to the same value the WHERE clause matches, so the stored id never
            // changes through this adapter.
            statement.bindLong(1, entity.getStickerId().toLong())
            statement.bindText(2, entity.getCategoryName())
            statement.bindText(3, entity.getBundleType())
            statement.bindText(4, entity.getBundleName())
            statement.bindText(5, entity.getIconPath())
            val _tmp: Int = if (entity.isPro()) 1 else 0
            statement.bindLong(6, _tmp.toLong())
            statement.bindLong(7, entity.getInnerOrder().toLong())
            // Same null handling as the insert adapter: a null description overwrites the stored
            // text with SQL NULL rather than leaving it as it was.
            val _tmpDescription: String? = entity.getDescription()
            if (_tmpDescription == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpDescription)
            }
            statement.bindLong(9, entity.getUserCount().toLong())
            statement.bindLong(10, entity.getDownloadStatus().toLong())
            val _tmp_1: Int = if (entity.isNewOrUpdate()) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
            // The WHERE key is the entity's own sticker_id, the same value bound at 1. A bean with
            // id 42 updates only the row with id 42 and writes 42 back into it.
            statement.bindLong(12, entity.getStickerId().toLong())
        }
    }

    /**
     * Emits pro stickers, most used first. Only rows whose is_pro is exactly 1 match, which for
     * rows written by this class means isPro() was true. There is no second sort key, so stickers
     * with equal user_count come back in no defined order, unlike observeTopBeans.
     */
    override fun observeProBeans(): Flow<List<StickerBean?>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where is_pro == 1 ORDER BY user_count DESC"
        // createFlow runs the block when the flow is collected and again each time Room reports a
        // write to stickerBean. The false argument runs each query outside a transaction.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name once per run rather than taken from the
                // SELECT * order, so the mapping does not depend on column order in the table. If
                // a column is absent, getColumnIndexOrThrow throws and the flow fails.
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                // is_pro is read back even though the WHERE clause already fixes it at 1, because
                // the constructor needs it.
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // The declared element type allows null, but each element added below is a newly
                // built StickerBean, so the emitted list never contains null. With no matching
                // rows the list is empty, never null.
                val _result: MutableList<StickerBean?> = ArrayList()
                // step() moves to the next row and returns false after the last one, so the loop
                // body runs once per matching row.
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    // Integers are read as Long and narrowed with toInt(), which keeps only the
                    // low 32 bits: a stored 4294967297 would come back as 1. Values written by the
                    // adapters above start as Int, so they come back unchanged.
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    // The flag is read as a number first and then compared with zero on the next
                    // line.
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    // Any non-zero stored value reads as true: 2 becomes true and only 0 becomes
                    // false.
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // The constructor takes the first seven columns. Description, user count,
                    // download status and the new-or-update flag reach the object only through the
                    // setter calls that follow, so a new column must be wired into one of the two
                    // paths.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    // isNull is checked before getText so that a SQL NULL description becomes
                    // Kotlin null instead of being read as text.
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    // The user count set here is the same column the query sorted on, so items in
                    // the list are in descending order of this value.
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    // Items are appended in the order step() returns them, which keeps the ORDER
                    // BY of the query.
                    _result.add(_item)
                }
                // The last expression of the block is its value, and that list is what the flow
                // emits for this run.
                _result
            } finally {
                // Closing in finally also runs when getColumnIndexOrThrow or a getter throws,
                // before the exception reaches the flow.
                _stmt.close()
            }
        }
    }


    /**
     * Emits the rows whose download_status equals 2. With no ORDER BY, their order is whatever
     * SQLite returns. The flow watches the whole stickerBean table, so a write to any sticker row,
     * even one that does not match, re-runs the query.
     */
    override fun observeDownloadedBeans(): Flow<List<StickerBean>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where download_status == 2"
        // The table list names only stickerBean, so writes to stickerCategory do not re-run this
        // query.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // The declared element type here is non-null, unlike observeProBeans, but rows are
                // mapped the same way.
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // The object is built from the seven constructor columns before the optional
                    // and mutable fields are copied in below.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    // A row with NULL description gets a null description, not an empty string.
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    // Download status is copied as a raw integer; this class gives no names to its
                    // values.
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // An empty table or no row with status 2 yields an empty list.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits every category in ascending category_order. Only writes to stickerCategory re-run it,
     * so inserting stickers or calling clearStickers does not. Categories with equal order values
     * come back in no defined relative order.
     */
    override fun observeCategories(): Flow<List<StickerCategory>> {
        val _sql: String = "SELECT * FROM stickerCategory ORDER BY category_order"
        // The flow watches stickerCategory only, matching the single table in its SELECT.
        return createFlow(__db, false, arrayOf("stickerCategory")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Categories have five columns, so only five positions are looked up.
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategoryOrder: Int =
                    getColumnIndexOrThrow(_stmt, "category_order")
                val _columnIndexOfStickerCount: Int =
                    getColumnIndexOrThrow(_stmt, "sticker_count")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerCategory> = ArrayList()
                // Each row becomes one StickerCategory, appended in category_order sequence.
                while (_stmt.step()) {
                    val _item: StickerCategory
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategoryOrder: Int
                    _tmpCategoryOrder = _stmt.getLong(_columnIndexOfCategoryOrder).toInt()
                    val _tmpStickerCount: Int
                    _tmpStickerCount = _stmt.getLong(_columnIndexOfStickerCount).toInt()
                    // StickerCategory's constructor covers four columns; the new-or-update flag is
                    // the one set afterwards by setter.
                    _item = StickerCategory(
                        _tmpName,
                        _tmpTitle,
                        _tmpCategoryOrder,
                        _tmpStickerCount
                    )
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp: Int
                    // As with stickers, any non-zero value in is_new_or_update reads as true.
                    _tmp = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // With no categories stored, the flow emits an empty list.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits at most 100 stickers, most used first. Ties on user_count fall back to the higher
     * sticker_id: ids 7 and 9 both at 50 uses come out as 9, then 7. With 150 rows, only the first
     * 100 in that order are emitted.
     */
    override fun observeTopBeans(): Flow<List<StickerBean>?> {
        val _sql: String =
            "SELECT * FROM stickerBean ORDER BY user_count DESC,sticker_id DESC limit 100"
        // The LIMIT is applied again on every re-run, so a sticker can enter or leave the 100 as
        // counts change.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // The list holds between 0 and 100 items, in ranking order.
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // Same seven-column construction as in the other sticker readers; the list
                    // type here is non-null.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    // The description null check repeats per row; a NULL in one row does not
                    // affect the others.
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits every sticker with the highest id first. With no LIMIT, the whole table is mapped on
     * each run, so the cost of every re-run grows with table size and every stickerBean write
     * triggers one.
     */
    override fun observeAllBeans(): Flow<List<StickerBean>?> {
        val _sql: String = "SELECT * FROM stickerBean ORDER BY sticker_id DESC"
        // Watching only stickerBean is enough because the query reads no other table.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // Each row builds a fresh object, so objects from earlier emissions are not
                    // reused or changed by later ones.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // The returned list is ordered by descending sticker_id, as the SQL requests.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the stickers whose category_name equals the argument, highest inner_order first. The
     * argument is bound as a parameter rather than spliced into the SQL, so quotes in it are
     * matched as plain text. An unknown category emits an empty list.
     */
    override fun observeBeansByCategory(category: String): Flow<List<StickerBean>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where category_name = ? ORDER BY inner_order DESC"
        // Only stickerBean is watched, so renaming or deleting the category row itself does not
        // re-run this query.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The placeholder is bound inside the block, so every re-run after a table change
                // uses the same category captured by the lambda.
                var _argIndex: Int = 1
                // category is a non-null String, so bindText always receives text and the query
                // never compares against NULL.
                _stmt.bindText(_argIndex, category)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // inner_order is passed to the constructor and is also the key that ordered
                    // these rows.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // Rows with equal inner_order have no defined relative order, since only one sort
                // key is given.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Narrows observeBeansByCategory by dropping the rows whose bundle_type equals
     * noSupportBundleType. Both conditions must hold, and ordering is still by descending
     * inner_order. If no row in the category has the excluded type, the result equals
     * observeBeansByCategory for the same category.
     */
    override fun observeBeansByCategoryExcludingBundle(
        category: String,
        noSupportBundleType: String
    ): Flow<List<StickerBean>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where category_name = ? and bundle_type != ? ORDER BY inner_order DESC"
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Arguments bind in placeholder order: category fills the first ?, and
                // noSupportBundleType the second.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, category)
                // Swapping the two values would filter category_name by the bundle type and the
                // reverse, which would usually match nothing.
                _argIndex = 2
                _stmt.bindText(_argIndex, noSupportBundleType)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // Mapping is the same as in the unfiltered query, so both flows produce equal
                    // objects for the same row.
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs in a read-write transaction: false means not read-only and true means inside a
     * transaction. A failure partway undoes the whole batch, so none of the list is kept. Each
     * bean that clashes with an existing row replaces it.
     */
    override suspend fun insertBeans(beans: List<StickerBean>) {
        // The adapter prepares its INSERT once and binds and steps it for each element in the
        // list.
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertAdapterOfStickerBean.insert(_connection, beans)
        }
    }

    /**
     * Deletes each bean by sticker_id within one transaction. handleMultiple counts the rows
     * removed, but the count is converted to Unit here, so callers cannot tell how many ids
     * matched.
     */
    override suspend fun deleteBeans(beans: List<StickerBean>) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __deleteAdapterOfStickerBean.handleMultiple(_connection, beans)
        }
    }

    /**
     * Inserts categories with replace semantics: a category clashing with a stored one replaces
     * all of its columns, including sticker_count, with the values on the passed object.
     */
    override suspend fun insertCategories(categories: List<StickerCategory>) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __insertAdapterOfStickerCategory.insert(_connection, categories)
        }
    }

    /**
     * Removes categories by name in one transaction. No statement here touches stickerBean, so the
     * stickers whose category_name matches stay stored.
     */
    override suspend fun deleteCategories(categories: List<StickerCategory>) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __deleteAdapterOfStickerCategory.handleMultiple(_connection, categories)
        }
    }

    /**
     * Updates each bean by id inside one transaction, so an abort on any bean undoes the ones
     * already updated in this call. A bean with no stored row matches nothing and is not inserted.
     */
    override suspend fun updateBeans(beans: List<StickerBean>) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __updateAdapterOfStickerBean.handleMultiple(_connection, beans)
        }
    }

    /**
     * Batch update for categories keyed on name, all-or-nothing within the transaction like
     * updateBeans.
     */
    override suspend fun updateCategories(categories: List<StickerCategory>) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __updateAdapterOfStickerCategory.handleMultiple(_connection, categories)
        }
    }

    /**
     * Single-row update through handle. It still runs in a transaction, and a bean whose id is
     * absent changes nothing.
     */
    override suspend fun updateBean(bean: StickerBean) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __updateAdapterOfStickerBean.handle(_connection, bean)
        }
    }

    /**
     * Single-category update by name. A category whose name is not stored is left out silently.
     */
    override suspend fun updateCategory(category: StickerCategory) {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            __updateAdapterOfStickerCategory.handle(_connection, category)
        }
    }

    /**
     * Blocking lookup: performBlocking runs the block on the calling thread as a read-only query
     * with no transaction (true, false), so the caller waits on the database. The return type is
     * non-null, so a missing name is reported by throwing instead of returning null.
     */
    override fun getCategoryByName(categoryName: String): StickerCategory {
        val _sql: String = "SELECT * FROM stickerCategory where name = ?"
        // No flow is involved, so the result is a snapshot that later writes do not update.
        return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The name is bound as text, so the match is exact string equality on the name
                // column.
                _stmt.bindText(_argIndex, categoryName)
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategoryOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
                val _columnIndexOfStickerCount: Int = getColumnIndexOrThrow(_stmt, "sticker_count")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: StickerCategory
                // step() is called once: if several rows match, only the first is used.
                if (_stmt.step()) {
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategoryOrder: Int
                    _tmpCategoryOrder = _stmt.getLong(_columnIndexOfCategoryOrder).toInt()
                    val _tmpStickerCount: Int
                    _tmpStickerCount = _stmt.getLong(_columnIndexOfStickerCount).toInt()
                    // The object is created only on the branch where a row exists; the else branch
                    // throws.
                    _result = StickerCategory(
                        _tmpName,
                        _tmpTitle,
                        _tmpCategoryOrder,
                        _tmpStickerCount
                    )
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp != 0
                    _result.setNewOrUpdate(_tmpIsNewOrUpdate)
                } else {
                    // Thrown when no row matches the name. The finally block still closes the
                    // statement before the exception reaches the caller.
                    throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.fenvaro.camera.beauty.fu.`data`.base.entity.sticker.StickerCategory'.")
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same blocking single-row contract as getCategoryByName: an id with no row throws
     * IllegalStateException, so callers that cannot be sure the id exists need to catch it or use
     * a nullable lookup.
     */
    override fun getBeanById(id: Int): StickerBean {
        val _sql: String = "SELECT * FROM stickerBean where sticker_id == ?"
        return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The Int id is widened to Long for binding, matching how the adapters stored
                // sticker_id.
                _stmt.bindLong(_argIndex, id.toLong())
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: StickerBean
                // If no row matches, step() returns false and control goes to the throw branch.
                if (_stmt.step()) {
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // The matched row goes through the same constructor-then-setter sequence as
                    // the list readers.
                    _result = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _result.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _result.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _result.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _result.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _result.setNewOrUpdate(_tmpIsNewOrUpdate)
                } else {
                    // Thrown on an absent id. Nothing is caught here, so it surfaces from
                    // performBlocking to the caller.
                    throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.fenvaro.camera.beauty.fu.`data`.base.entity.sticker.StickerBean'.")
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns up to limit non-pro stickers in random order, reshuffled on every call. In SQLite,
     * LIMIT 0 gives no rows and a negative LIMIT means no upper bound, so limit 0 returns an empty
     * list and -1 returns every non-pro row shuffled. ORDER BY RANDOM() sorts all matching rows by
     * random keys, so the cost grows with the number of non-pro rows, not with limit.
     */
    override suspend fun getRandomNonProBeans(limit: Int): List<StickerBean> {
        val _sql: String =
            "SELECT * FROM stickerBean WHERE is_pro=0 ORDER BY RANDOM() LIMIT ?"
        // Read-only and outside a transaction. As a suspend call, it does not block the calling
        // thread the way the get methods above do.
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // limit is the only bound argument; widening it to Long keeps negative values
                // negative, which changes the LIMIT behaviour as described above.
                _stmt.bindLong(_argIndex, limit.toLong())
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean> = ArrayList()
                // With fewer than limit non-pro rows, the loop simply ends early and the list is
                // shorter.
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // The list is built once per call and is not reactive; callers that want new
                // random picks call again.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Combines the ranking of observeTopBeans with the bundle filter. The WHERE clause is applied
     * before LIMIT, so excluded rows do not take up any of the 100 places: if 30 of the top 100
     * have the excluded type, the rows ranked 101 to 130 move up into the result.
     */
    override fun observeTopBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where bundle_type != ? ORDER BY user_count DESC,sticker_id DESC limit 100"
        // Re-runs on any stickerBean write, and the LIMIT and ranking are recomputed on each run.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // This is the single placeholder, so it goes at index 1.
                _stmt.bindText(_argIndex, noSupportBundleType)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // Nullable element type, but every element added is a non-null StickerBean.
                val _result: MutableList<StickerBean?> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // The result has between 0 and 100 items, ordered by user_count, then sticker_id,
                // both descending.
                _result
            } finally {
                _stmt.close()
            }
        }
    }


    /**
     * Deletes every stickerBean row in one transaction and leaves stickerCategory untouched, so
     * categories keep their stored sticker_count values. Every flow that watches stickerBean
     * re-runs afterwards and emits an empty list.
     */
    override suspend fun clearStickers() {
        return performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM stickerBean")
            try {
                // A DELETE returns no rows, so one step() runs it to completion and its return
                // value is not needed.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One-shot suspend version of observeCategories, with the same SQL and ordering. The list
     * reflects the table at call time and is not updated afterwards.
     */
    override suspend fun getCategories(): List<StickerCategory> {
        val _sql: String = "SELECT * FROM stickerCategory ORDER BY category_order"
        // Read-only with no transaction, matching the other suspend readers.
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategoryOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
                val _columnIndexOfStickerCount: Int = getColumnIndexOrThrow(_stmt, "sticker_count")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerCategory> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerCategory
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategoryOrder: Int
                    _tmpCategoryOrder = _stmt.getLong(_columnIndexOfCategoryOrder).toInt()
                    val _tmpStickerCount: Int
                    _tmpStickerCount = _stmt.getLong(_columnIndexOfStickerCount).toInt()
                    // Same four-argument construction as observeCategories, followed by the flag
                    // setter on the next lines.
                    _item = StickerCategory(_tmpName, _tmpTitle, _tmpCategoryOrder, _tmpStickerCount)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // With no categories stored, the result is an empty list.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One-shot version of observeAllBeans: same query and ordering, returned once per call.
     */
    override suspend fun getAllBeans(): List<StickerBean> {
        val _sql: String = "SELECT * FROM stickerBean ORDER BY sticker_id DESC"
        // The whole table is read in one pass, so memory use grows with the number of stickers.
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // Constructor arguments are in the same order as in every other sticker
                    // reader: id, category, bundle type, bundle name, icon path, pro flag, inner
                    // order.
                    _item = StickerBean(_tmpStickerId, _tmpCategoryName, _tmpBundleType, _tmpBundleName, _tmpIconPath, _tmpIsPro, _tmpInnerOrder)
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // Ordered by descending sticker_id, and empty if no stickers are stored.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits all stickers with the highest id first, except those whose bundle_type equals the
     * argument. The argument is fixed for the life of the flow, so excluding a different type
     * means collecting a new flow.
     */
    override fun observeBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where bundle_type != ? ORDER BY sticker_id  DESC"
        // Re-runs on any stickerBean write, including writes to rows that the filter excludes.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Bound as text, so only an exact match of bundle_type is excluded.
                _stmt.bindText(_argIndex, noSupportBundleType)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // The declared element type is nullable, but no null is ever added.
                val _result: MutableList<StickerBean?> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // The list keeps the descending sticker_id order of the query.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Unlike getBeanById, a missing row yields null instead of throwing. The query has no ORDER
     * BY, so if several stickers share a bundle_name, the one returned is whichever SQLite
     * produces first.
     */
    override fun getBeanByBundleName(bundleName: String): StickerBean? {
        val _sql: String = "SELECT * FROM stickerBean where bundle_name = ?"
        // Blocks the calling thread as a read-only query without a transaction, like the other get
        // methods.
        return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, bundleName)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int = getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int = getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int = getColumnIndexOrThrow(_stmt, "is_new_or_update")
                // The nullable result is assigned on both branches, so it is always initialised
                // before the block returns it.
                val _result: StickerBean?
                if (_stmt.step()) {
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    // Built only when step() found a row; otherwise the else branch sets null.
                    _result = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _result.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _result.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _result.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _result.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _result.setNewOrUpdate(_tmpIsNewOrUpdate)
                } else {
                    // No row matched the bundle name, so null is returned instead of an exception.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits pro stickers ranked by user_count, leaving out the excluded bundle type; both
     * conditions must hold. Ties on user_count come back in no defined order.
     */
    override fun observeProBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where bundle_type != ? and is_pro == 1 ORDER BY user_count DESC"
        // Watches stickerBean, so a change to any sticker's pro flag or count re-runs the ranking.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The only placeholder is the bundle type; is_pro == 1 is fixed in the SQL.
                _stmt.bindText(_argIndex, noSupportBundleType)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean?> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // An empty result means that no pro sticker outside the excluded type exists.
                _result
            } finally {
                _stmt.close()
            }
        }
    }


    /**
     * Emits rows with download_status equal to 2 whose bundle_type differs from the argument, in
     * no defined order since there is no ORDER BY. Both conditions must hold.
     */
    override fun observeDownloadedBeansExcludingBundle(noSupportBundleType: String): Flow<List<StickerBean?>?> {
        val _sql: String =
            "SELECT * FROM stickerBean where download_status == 2 and bundle_type != ?"
        // Re-runs on every stickerBean write, so a status change made through updateBean or
        // updateBeans shows up here on the next run.
        return createFlow(__db, false, arrayOf("stickerBean")) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The status value is fixed in the SQL, so the bundle type is the only value
                // bound.
                _stmt.bindText(_argIndex, noSupportBundleType)
                val _columnIndexOfStickerId: Int = getColumnIndexOrThrow(_stmt, "sticker_id")
                val _columnIndexOfCategoryName: Int =
                    getColumnIndexOrThrow(_stmt, "category_name")
                val _columnIndexOfBundleType: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_type")
                val _columnIndexOfBundleName: Int =
                    getColumnIndexOrThrow(_stmt, "bundle_name")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "icon_path")
                val _columnIndexOfIsPro: Int = getColumnIndexOrThrow(_stmt, "is_pro")
                val _columnIndexOfInnerOrder: Int = getColumnIndexOrThrow(_stmt, "inner_order")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfUserCount: Int = getColumnIndexOrThrow(_stmt, "user_count")
                val _columnIndexOfDownloadStatus: Int =
                    getColumnIndexOrThrow(_stmt, "download_status")
                val _columnIndexOfIsNewOrUpdate: Int =
                    getColumnIndexOrThrow(_stmt, "is_new_or_update")
                val _result: MutableList<StickerBean?> = ArrayList()
                while (_stmt.step()) {
                    val _item: StickerBean
                    val _tmpStickerId: Int
                    _tmpStickerId = _stmt.getLong(_columnIndexOfStickerId).toInt()
                    val _tmpCategoryName: String
                    _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
                    val _tmpBundleType: String
                    _tmpBundleType = _stmt.getText(_columnIndexOfBundleType)
                    val _tmpBundleName: String
                    _tmpBundleName = _stmt.getText(_columnIndexOfBundleName)
                    val _tmpIconPath: String
                    _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    val _tmpIsPro: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsPro).toInt()
                    _tmpIsPro = _tmp != 0
                    val _tmpInnerOrder: Int
                    _tmpInnerOrder = _stmt.getLong(_columnIndexOfInnerOrder).toInt()
                    _item = StickerBean(
                        _tmpStickerId,
                        _tmpCategoryName,
                        _tmpBundleType,
                        _tmpBundleName,
                        _tmpIconPath,
                        _tmpIsPro,
                        _tmpInnerOrder
                    )
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _item.setDescription(null)
                    } else {
                        val _tmpDescription: String?
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        _item.setDescription(_tmpDescription)
                    }
                    val _tmpUserCount: Int
                    _tmpUserCount = _stmt.getLong(_columnIndexOfUserCount).toInt()
                    _item.setUserCount(_tmpUserCount)
                    val _tmpDownloadStatus: Int
                    _tmpDownloadStatus =
                        _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
                    _item.setDownloadStatus(_tmpDownloadStatus)
                    val _tmpIsNewOrUpdate: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsNewOrUpdate).toInt()
                    _tmpIsNewOrUpdate = _tmp_1 != 0
                    _item.setNewOrUpdate(_tmpIsNewOrUpdate)
                    _result.add(_item)
                }
                // Every element is a newly built StickerBean; the list is empty when no row
                // matches both conditions.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reports the type converter classes this DAO needs. Every column here maps directly to text
     * or integer bindings, so the list is empty.
     */
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
