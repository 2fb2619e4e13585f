/*
 * Gives the Room database reads and writes for two tables: MakeupCombBundle rows, whose
 * BundleState is stored as the constant's name in a text column, and MakeupCustomEntity rows.
 * Writes go through statement adapters built once in the constructor and run inside a write
 * transaction. One-shot reads run read-only with no transaction and close their prepared statement
 * in a finally block. The two observe methods return Flows that rerun their SELECT after Room
 * reports a change to the named table. Bundle upsert and bundle lookup block the caller, while the
 * other one-shot calls suspend.
 */
package app.jsonstring

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import entity.MakeupCombBundle
import entity.MakeupCustomEntity
import kotlinx.coroutines.flow.Flow
import model.BundleState

/**
 * Implements MakeupDataDao with one adapter per write shape; each adapter holds only its SQL and
 * binding logic, so the same instance serves every call.
 */
@Suppress("UNCHECKED_CAST")
class MakeupDaoImpl(`__db`: RoomDatabase) : MakeupDataDao {
  private val __db: RoomDatabase

  /**
   * Upsert for bundles: tries the insert first and runs the update statement when the insert fails
   * on a uniqueness conflict.
   */
  private val __upsertionAdapterOfMakeupCombBundle: EntityUpsertAdapter<MakeupCombBundle>

  private val __deleteAdapterOfMakeupCustomEntity: EntityDeleteOrUpdateAdapter<MakeupCustomEntity>

  /**
   * Uses UPDATE OR ABORT, unlike the plain UPDATE inside the custom-entity upsert adapter.
   */
  private val __updateAdapterOfMakeupCustomEntity: EntityDeleteOrUpdateAdapter<MakeupCustomEntity>

  private val __upsertionAdapterOfMakeupCustomEntity: EntityUpsertAdapter<MakeupCustomEntity>

  init {
    this.__db = `__db`
    this.__upsertionAdapterOfMakeupCombBundle =
        EntityUpsertAdapter<MakeupCombBundle>(
          object : EntityInsertAdapter<MakeupCombBundle>() {
            protected override fun createQuery(): String =
                "INSERT INTO `MakeupCombBundle` (`id`,`fileName`,`filePath`,`state`) VALUES (nullif(?, 0),?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: MakeupCombBundle) {
              statement.bindLong(1, entity.id.toLong())
              statement.bindText(2, entity.fileName)
              // filePath is nullable, so NULL is bound explicitly instead of passing null to
              // bindText.
              if (entity.filePath == null) {
                statement.bindNull(3)
              } else {
                statement.bindText(3, entity.filePath!!)
              }
              // State is stored as the constant's name; for example, STATE_LOCAL becomes the text
              // STATE_LOCAL, which enumFromString maps back on read.
              val _tmp: String = __MakeupDaoImpl_BundleState_enumToString(entity.state)
              statement.bindText(4, _tmp)
            }
          },
          object : EntityDeleteOrUpdateAdapter<MakeupCombBundle>() {
            // The update half rewrites every column, and parameter 5 repeats the id so that only
            // the row with the entity's id is changed.
            protected override fun createQuery(): String =
                "UPDATE `MakeupCombBundle` SET `id` = ?,`fileName` = ?,`filePath` = ?,`state` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: MakeupCombBundle) {
              statement.bindLong(1, entity.id.toLong())
              statement.bindText(2, entity.fileName)
              if (entity.filePath == null) {
                statement.bindNull(3)
              } else {
                statement.bindText(3, entity.filePath!!)
              }
              val _tmp: String = __MakeupDaoImpl_BundleState_enumToString(entity.state)
              statement.bindText(4, _tmp)
              statement.bindLong(5, entity.id.toLong())
            }
          },
        )
    this.__deleteAdapterOfMakeupCustomEntity = CustomEntityDeleter()
    this.__updateAdapterOfMakeupCustomEntity = CustomEntityUpdateOrAbort()
    this.__upsertionAdapterOfMakeupCustomEntity =
        EntityUpsertAdapter<MakeupCustomEntity>(
          CustomEntityInserter(),
          CustomEntityUpdater(),
        )
  }

  /**
   * Blocks the calling thread; the arguments mean not read-only and inside a transaction.
   */
  public override fun upsertBundle(bundle: MakeupCombBundle) {
    performBlocking(__db, false, true) { _connection ->
      __upsertionAdapterOfMakeupCombBundle.upsert(_connection, bundle)
    }
  }

  /**
   * Suspending form of the same insert-then-update path, built from CustomEntityInserter and
   * CustomEntityUpdater.
   */
  public override suspend fun upsertCustom(entity: MakeupCustomEntity) {
    performSuspending(__db, false, true) { _connection ->
      __upsertionAdapterOfMakeupCustomEntity.upsert(_connection, entity)
    }
  }

  /**
   * handle returns the affected row count, which is dropped here, so an id with no row raises no
   * error.
   */
  public override suspend fun updateCustom(entity: MakeupCustomEntity): Unit {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfMakeupCustomEntity.handle(_connection, entity)
    }
  }

  /**
   * Matches on entity.id only; an id with no row deletes nothing and raises no error.
   */
  public override suspend fun deleteCustom(entity: MakeupCustomEntity): Unit {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfMakeupCustomEntity.handle(_connection, entity)
    }
  }

  /**
   * Returns null both when no bundle has this fileName and when the matching row's filePath is
   * NULL; if several rows match, only the first row stepped is read.
   */
  public override suspend fun getBundleFilePath(fileName: String): String? {
    val _sql: String = "\n            SELECT filePath FROM MakeupCombBundle WHERE fileName=?\n        "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeBundles(): Flow<List<MakeupCombBundle>> {
    val _sql: String = "\n            SELECT * FROM MakeupCombBundle\n        "
    // createFlow watches the MakeupCombBundle table and reruns this block after each change,
    // emitting a new list each time.
    return createFlow(__db, false, arrayOf("MakeupCombBundle"), { _connection
        ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, before stepping; a missing column
        // throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<MakeupCombBundle> = mutableListOf()
        while (_stmt.step()) {
          val _item: MakeupCombBundle
          val _tmpId: Int
          // The value is read as a 64-bit integer and narrowed with toInt, which keeps only the
          // low 32 bits.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpState_1: BundleState
          // Throws IllegalArgumentException for any text that isn't one of the five names, and
          // that error reaches the Flow's collector.
          _tmpState_1 = __MakeupDaoImpl_BundleState_enumFromString(_tmpState)
          _item = MakeupCombBundle(_tmpId,_tmpFileName,_tmpFilePath,_tmpState_1)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override fun observeCustomEntities(): Flow<List<MakeupCustomEntity>> {
    val _sql: String = "\n            SELECT * FROM MakeupCustomEntity\n        "
    // Follows the same pattern as observeBundles, driven by changes to MakeupCustomEntity; an
    // empty table emits an empty list.
    return createFlow(__db, false, arrayOf("MakeupCustomEntity"), { _connection
        ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCustomParamsJson: Int = getColumnIndexOrThrow(_stmt,
            "customParamsJson")
        val _result: MutableList<MakeupCustomEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MakeupCustomEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCustomParamsJson: String
          // Read without a null check, unlike filePath in the bundle queries.
          _tmpCustomParamsJson = _stmt.getText(_columnIndexOfCustomParamsJson)
          _item = MakeupCustomEntity(_tmpId,_tmpName,_tmpCustomParamsJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * MAX over an empty table still returns one row holding NULL, so an empty table gives null; with
   * ids 3 and 7 the result is 7.
   */
  public override suspend fun getMaxCustomId(): Int? {
    val _sql: String = "\n            SELECT MAX(id) FROM MakeupCustomEntity\n        "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking lookup by fileName that builds the whole bundle from the first matching row, or
   * returns null when no row matches.
   */
  public override fun getBundleByFileName(fileName: String): MakeupCombBundle? {
    val _sql: String = "\n            SELECT * FROM MakeupCombBundle WHERE fileName=?\n        "
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MakeupCombBundle?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpState_1: BundleState
          _tmpState_1 = __MakeupDaoImpl_BundleState_enumFromString(_tmpState)
          _result = MakeupCombBundle(_tmpId,_tmpFileName,_tmpFilePath,_tmpState_1)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps each BundleState to the exact text written to the state column; both converters must list
   * the same five names, or stored rows stop reading back.
   */
  private fun __MakeupDaoImpl_BundleState_enumToString(_value: BundleState): String {
    when (_value) {
      BundleState.STATE_NONE -> return "STATE_NONE"
      BundleState.STATE_LOCAL -> return "STATE_LOCAL"
      BundleState.STATE_REMOTE -> return "STATE_REMOTE"
      BundleState.STATE_DOWNLOADING -> return "STATE_DOWNLOADING"
      BundleState.STATE_DOWNLOADED -> return "STATE_DOWNLOADED"
    }
  }

  /**
   * Inverse of enumToString; the match is exact and case-sensitive, so any other text throws.
   */
  private fun __MakeupDaoImpl_BundleState_enumFromString(_value: String): BundleState =
      when (_value) {
    "STATE_NONE" -> BundleState.STATE_NONE
    "STATE_LOCAL" -> BundleState.STATE_LOCAL
    "STATE_REMOTE" -> BundleState.STATE_REMOTE
    "STATE_DOWNLOADING" -> BundleState.STATE_DOWNLOADING
    "STATE_DOWNLOADED" -> BundleState.STATE_DOWNLOADED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: ${_value}")
  }

  public companion object {
    // Always empty.
    public fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
  }
}
