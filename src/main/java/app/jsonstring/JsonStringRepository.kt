package app.jsonstring

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import entity.BundleNameEntry
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements JsonStringDao on top of the given RoomDatabase: each public method borrows a
 * connection from the database and hands it to one of the adapters or query helpers below, which
 * are built once in init and reused for every call.
 */
class JsonStringRepository(__db: RoomDatabase) :JsonStringDao {
  /**
   * Passed to every performSuspending and createFlow call, so all reads and writes go through this
   * one database's connections.
   */
  private val database: RoomDatabase

  /**
   * Binds only the id, so a delete matches rows by id alone; the other fields of the passed entry
   * are ignored.
   */
  private val deleteAdapter: EntityDeleteOrUpdateAdapter<BundleNameEntry>

  private val insertAdapter: EntityInsertAdapter<BundleNameEntry>

  private val upsertAdapter: EntityUpsertAdapter<BundleNameEntry>
  /**
   * Order matters here: insertAdapter and _updateAdapter must be assigned before the upsert
   * adapter at the end of this block is built from them.
   */
  init {
    database=__db
    deleteAdapter=object : EntityDeleteOrUpdateAdapter<BundleNameEntry>() {
      // The single placeholder is the id, bound at index 1 by bind below.
      protected override fun createQuery(): String {
        return "DELETE FROM `JsonStringEntity` WHERE `id` = ?"}

      protected override fun bind(statement: SQLiteStatement, entity: BundleNameEntry) {
        statement.bindLong(1, entity.id.toLong())}
    }
    insertAdapter=object : EntityInsertAdapter<BundleNameEntry>() {
      protected override fun createQuery(): String {
        // The 24 placeholders follow the column list in order. nullif(?, 0) sends an id of 0 as
        // NULL, while any other id is written as given; for example, id 0 inserts NULL and id 7
        // inserts 7. What NULL becomes depends on how the table defines its id column.
        return "INSERT INTO `JsonStringEntity` (`id`,`character_uuid`,`zh_CN`,`zh_TW`,`zh_HK`,`ar`,`bn`,`de`,`es`,`fr`,`hi`,`_in`,`it`,`ja`,`ko`,`ms`,`pt`,`ru`,`th`,`tr`,`en`,`fil`,`ur`,`vi`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"}

      // Bind indexes 1 to 24 must match the column order in the query above. For example, index 12
      // lands in `_in` and index 21 in `en`, so reordering either side would write values into the
      // wrong columns without an error.
      protected override fun bind(statement: SQLiteStatement, entity: BundleNameEntry) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.characterUuid)
        statement.bindText(3, entity.zhCN)
        statement.bindText(4, entity.zhTW)
        statement.bindText(5, entity.zhHK)
        statement.bindText(6, entity.ar)
        statement.bindText(7, entity.bn)
        statement.bindText(8, entity.de)
        statement.bindText(9, entity.es)
        statement.bindText(10, entity.fr)
        statement.bindText(11, entity.hi)
        statement.bindText(12, entity._in)
        statement.bindText(13, entity.it)
        statement.bindText(14, entity.ja)
        statement.bindText(15, entity.ko)
        statement.bindText(16, entity.ms)
        statement.bindText(17, entity.pt)
        statement.bindText(18, entity.ru)
        statement.bindText(19, entity.th)
        statement.bindText(20, entity.tr)
        statement.bindText(21, entity.en)
        statement.bindText(22, entity.fil)
        statement.bindText(23, entity.ur)
        statement.bindText(24, entity.vi)}
    }
    // Kept local because only the upsert adapter uses it. No separate update method is offered.
    val _updateAdapter=object : EntityDeleteOrUpdateAdapter<BundleNameEntry>() {
      protected override fun createQuery(): String {
        // The SET list rewrites every column, including id itself, and the 25th placeholder in the
        // WHERE clause picks the row to change.
        return "UPDATE `JsonStringEntity` SET `id` = ?,`character_uuid` = ?,`zh_CN` = ?,`zh_TW` = ?,`zh_HK` = ?,`ar` = ?,`bn` = ?,`de` = ?,`es` = ?,`fr` = ?,`hi` = ?,`_in` = ?,`it` = ?,`ja` = ?,`ko` = ?,`ms` = ?,`pt` = ?,`ru` = ?,`th` = ?,`tr` = ?,`en` = ?,`fil` = ?,`ur` = ?,`vi` = ? WHERE `id` = ?"}

      protected override fun bind(statement: SQLiteStatement, entity: BundleNameEntry) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.characterUuid)
        statement.bindText(3, entity.zhCN)
        statement.bindText(4, entity.zhTW)
        statement.bindText(5, entity.zhHK)
        statement.bindText(6, entity.ar)
        statement.bindText(7, entity.bn)
        statement.bindText(8, entity.de)
        statement.bindText(9, entity.es)
        statement.bindText(10, entity.fr)
        statement.bindText(11, entity.hi)
        statement.bindText(12, entity._in)
        statement.bindText(13, entity.it)
        statement.bindText(14, entity.ja)
        statement.bindText(15, entity.ko)
        statement.bindText(16, entity.ms)
        statement.bindText(17, entity.pt)
        statement.bindText(18, entity.ru)
        statement.bindText(19, entity.th)
        statement.bindText(20, entity.tr)
        statement.bindText(21, entity.en)
        statement.bindText(22, entity.fil)
        statement.bindText(23, entity.ur)
        statement.bindText(24, entity.vi)
        // The same id fills both the SET id and the WHERE id, so an updated row keeps its key.
        statement.bindLong(25, entity.id.toLong())}
    }
    // Room's upsert adapter first tries the insert adapter for each entry and, on a uniqueness
    // conflict, runs the update adapter for that entry instead.
    upsertAdapter=EntityUpsertAdapter<BundleNameEntry>(insertAdapter, _updateAdapter)
  }

  // Inserts the given entries.
  public suspend override fun insertAll(nodes: List<BundleNameEntry>): Unit {
    // The arguments false and true mean a writable connection inside a transaction, so if one
    // entry fails the whole list is rolled back. An empty list writes nothing.
    return performSuspending(database, false, true, { _connection ->
      insertAll_internal(_connection, nodes)
      Unit
    })
  }

  /**
   * Inserts entries that are new and updates those whose key already exists, all in one writable
   * transaction, so a failure undoes the whole batch.
   */
  public suspend override fun upsertAll(nodes: List<BundleNameEntry>): Unit {
    return performSuspending(database, false, true, { _connection ->
      upsertAll_internal(_connection, nodes)
      Unit
    })
  }

  // Deletes the given entries by id.
  public suspend override fun deleteAll(nodes: List<BundleNameEntry>): Unit {
    // Runs the delete statement once per entry inside one transaction. Entries whose id matches no
    // row are skipped without an error, and the count of deleted rows is not returned.
    return performSuspending(database, false, true, { _connection ->
      deleteAdapter.handleMultiple(_connection, nodes)
      Unit
    })
  }

  public override fun observeAll(): Flow<List<BundleNameEntry>> {
    // The flow re-runs the query whenever the JsonStringEntity table is invalidated by a write,
    // and it emits a fresh full list each time. No transaction is used for the read.
    return createFlow(database, false, arrayOf<String>("JsonStringEntity"), { _connection ->
      observeAll_internal(_connection)
    })
  }

  public suspend override fun getAll(): List<BundleNameEntry> {
    // The arguments true and false mean a read-only connection with no transaction, and the query
    // runs once for this call.
    return performSuspending(database, true, false, { _connection ->
      getAll_internal(_connection)
    })
  }

  /**
   * Takes the connection from performSuspending, so it runs inside the caller's transaction.
   */
  private fun insertAll_internal(_connection: SQLiteConnection, nodes: List<BundleNameEntry>): Unit {
    insertAdapter.insert(_connection, nodes)
  }

  /**
   * Like insertAll_internal, it relies on the transaction opened by upsertAll.
   */
  private fun upsertAll_internal(_connection: SQLiteConnection, nodes: List<BundleNameEntry>): Unit {
    upsertAdapter.upsert(_connection, nodes)
  }

  private fun observeAll_internal(_connection: SQLiteConnection): List<BundleNameEntry> {
    // SELECT * has no ORDER BY, so the list order is whatever the database returns.
    val _sql: String="SELECT * FROM JsonStringEntity"
    val _stmt: SQLiteStatement=_connection.prepare(_sql)
    val _result=try{
      // Column positions are looked up by name once, before the loop, so the table's physical
      // column order does not matter. Any missing column throws here, before any row is read.
      val _columnIndexOfId: Int=getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCharacterUuid: Int=getColumnIndexOrThrow(_stmt, "character_uuid")
      val _columnIndexOfZhCN: Int=getColumnIndexOrThrow(_stmt, "zh_CN")
      val _columnIndexOfZhTW: Int=getColumnIndexOrThrow(_stmt, "zh_TW")
      val _columnIndexOfZhHK: Int=getColumnIndexOrThrow(_stmt, "zh_HK")
      val _columnIndexOfAr: Int=getColumnIndexOrThrow(_stmt, "ar")
      val _columnIndexOfBn: Int=getColumnIndexOrThrow(_stmt, "bn")
      val _columnIndexOfDe: Int=getColumnIndexOrThrow(_stmt, "de")
      val _columnIndexOfEs: Int=getColumnIndexOrThrow(_stmt, "es")
      val _columnIndexOfFr: Int=getColumnIndexOrThrow(_stmt, "fr")
      val _columnIndexOfHi: Int=getColumnIndexOrThrow(_stmt, "hi")
      val _columnIndexOfIn: Int=getColumnIndexOrThrow(_stmt, "_in")
      val _columnIndexOfIt: Int=getColumnIndexOrThrow(_stmt, "it")
      val _columnIndexOfJa: Int=getColumnIndexOrThrow(_stmt, "ja")
      val _columnIndexOfKo: Int=getColumnIndexOrThrow(_stmt, "ko")
      val _columnIndexOfMs: Int=getColumnIndexOrThrow(_stmt, "ms")
      val _columnIndexOfPt: Int=getColumnIndexOrThrow(_stmt, "pt")
      val _columnIndexOfRu: Int=getColumnIndexOrThrow(_stmt, "ru")
      val _columnIndexOfTh: Int=getColumnIndexOrThrow(_stmt, "th")
      val _columnIndexOfTr: Int=getColumnIndexOrThrow(_stmt, "tr")
      val _columnIndexOfEn: Int=getColumnIndexOrThrow(_stmt, "en")
      val _columnIndexOfFil: Int=getColumnIndexOrThrow(_stmt, "fil")
      val _columnIndexOfUr: Int=getColumnIndexOrThrow(_stmt, "ur")
      val _columnIndexOfVi: Int=getColumnIndexOrThrow(_stmt, "vi")
      val _result: MutableList<BundleNameEntry> = mutableListOf()
      // Each step moves to the next row. An empty table skips the loop and returns an empty list.
      while (_stmt.step()) {
        val _item: BundleNameEntry
        // The id is read as a 64-bit value and narrowed to Int. The constructor arguments must
        // stay in the same field order that the adapters bind.
        _item=BundleNameEntry(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfCharacterUuid),_stmt.getText(_columnIndexOfZhCN),_stmt.getText(_columnIndexOfZhTW),_stmt.getText(_columnIndexOfZhHK),_stmt.getText(_columnIndexOfAr),_stmt.getText(_columnIndexOfBn),_stmt.getText(_columnIndexOfDe),_stmt.getText(_columnIndexOfEs),_stmt.getText(_columnIndexOfFr),_stmt.getText(_columnIndexOfHi),_stmt.getText(_columnIndexOfIn),_stmt.getText(_columnIndexOfIt),_stmt.getText(_columnIndexOfJa),_stmt.getText(_columnIndexOfKo),_stmt.getText(_columnIndexOfMs),_stmt.getText(_columnIndexOfPt),_stmt.getText(_columnIndexOfRu),_stmt.getText(_columnIndexOfTh),_stmt.getText(_columnIndexOfTr),_stmt.getText(_columnIndexOfEn),_stmt.getText(_columnIndexOfFil),_stmt.getText(_columnIndexOfUr),_stmt.getText(_columnIndexOfVi))
        _result.add(_item)
      }
      _result
    } finally {
      // Runs even when a column lookup or row read throws, so the prepared statement is always
      // released.
      _stmt.close()
    }
    return _result
  }

  /**
   * Builds the same list as observeAll_internal, but it runs once through getAll instead of on
   * each table change.
   */
  private fun getAll_internal(_connection: SQLiteConnection): List<BundleNameEntry> {
    val _sql: String="SELECT * FROM JsonStringEntity"
    val _stmt: SQLiteStatement=_connection.prepare(_sql)
    val _result=try{
      // Resolves every column index by name before stepping, and it throws if the table lacks one.
      val _columnIndexOfId: Int=getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCharacterUuid: Int=getColumnIndexOrThrow(_stmt, "character_uuid")
      val _columnIndexOfZhCN: Int=getColumnIndexOrThrow(_stmt, "zh_CN")
      val _columnIndexOfZhTW: Int=getColumnIndexOrThrow(_stmt, "zh_TW")
      val _columnIndexOfZhHK: Int=getColumnIndexOrThrow(_stmt, "zh_HK")
      val _columnIndexOfAr: Int=getColumnIndexOrThrow(_stmt, "ar")
      val _columnIndexOfBn: Int=getColumnIndexOrThrow(_stmt, "bn")
      val _columnIndexOfDe: Int=getColumnIndexOrThrow(_stmt, "de")
      val _columnIndexOfEs: Int=getColumnIndexOrThrow(_stmt, "es")
      val _columnIndexOfFr: Int=getColumnIndexOrThrow(_stmt, "fr")
      val _columnIndexOfHi: Int=getColumnIndexOrThrow(_stmt, "hi")
      val _columnIndexOfIn: Int=getColumnIndexOrThrow(_stmt, "_in")
      val _columnIndexOfIt: Int=getColumnIndexOrThrow(_stmt, "it")
      val _columnIndexOfJa: Int=getColumnIndexOrThrow(_stmt, "ja")
      val _columnIndexOfKo: Int=getColumnIndexOrThrow(_stmt, "ko")
      val _columnIndexOfMs: Int=getColumnIndexOrThrow(_stmt, "ms")
      val _columnIndexOfPt: Int=getColumnIndexOrThrow(_stmt, "pt")
      val _columnIndexOfRu: Int=getColumnIndexOrThrow(_stmt, "ru")
      val _columnIndexOfTh: Int=getColumnIndexOrThrow(_stmt, "th")
      val _columnIndexOfTr: Int=getColumnIndexOrThrow(_stmt, "tr")
      val _columnIndexOfEn: Int=getColumnIndexOrThrow(_stmt, "en")
      val _columnIndexOfFil: Int=getColumnIndexOrThrow(_stmt, "fil")
      val _columnIndexOfUr: Int=getColumnIndexOrThrow(_stmt, "ur")
      val _columnIndexOfVi: Int=getColumnIndexOrThrow(_stmt, "vi")
      val _result: MutableList<BundleNameEntry> = mutableListOf()
      // Reads rows until step returns false. No rows means an empty list.
      while (_stmt.step()) {
        val _item: BundleNameEntry
        // Narrows the stored id to Int and passes the 24 columns in the entity's constructor
        // order.
        _item=BundleNameEntry(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfCharacterUuid),_stmt.getText(_columnIndexOfZhCN),_stmt.getText(_columnIndexOfZhTW),_stmt.getText(_columnIndexOfZhHK),_stmt.getText(_columnIndexOfAr),_stmt.getText(_columnIndexOfBn),_stmt.getText(_columnIndexOfDe),_stmt.getText(_columnIndexOfEs),_stmt.getText(_columnIndexOfFr),_stmt.getText(_columnIndexOfHi),_stmt.getText(_columnIndexOfIn),_stmt.getText(_columnIndexOfIt),_stmt.getText(_columnIndexOfJa),_stmt.getText(_columnIndexOfKo),_stmt.getText(_columnIndexOfMs),_stmt.getText(_columnIndexOfPt),_stmt.getText(_columnIndexOfRu),_stmt.getText(_columnIndexOfTh),_stmt.getText(_columnIndexOfTr),_stmt.getText(_columnIndexOfEn),_stmt.getText(_columnIndexOfFil),_stmt.getText(_columnIndexOfUr),_stmt.getText(_columnIndexOfVi))
        _result.add(_item)
      }
      _result
    } finally {
      // Closes the statement on both success and failure.
      _stmt.close()
    }
    return _result
  }

  /**
   * Room looks up this DAO's converter classes through this companion function.
   */
  public companion object {
    // This DAO uses no type converters.
    public fun getRequiredConverters(): List<KClass<*>> {
      // None are needed, because every column is read and written as a plain integer or text.
      return emptyList()
    }
  }
}
