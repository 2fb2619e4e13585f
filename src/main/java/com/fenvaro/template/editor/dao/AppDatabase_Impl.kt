/*
 * Implements AppDatabase at schema version 3 over two tables, MusicItem and LikeData. The open
 * delegate creates, drops and validates those tables. The invalidation tracker watches the same
 * two tables. musicDao() and likeDao() return DAO implementations that are built on first use and
 * share this database instance. When the stored schema is older than version 3, onPreMigrate runs
 * before the migrations. onValidateSchema then checks the real tables against the expected
 * columns, and onOpen starts change tracking on the connection.
 */
package com.fenvaro.template.editor.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first musicDao() call and reused after that, so every caller gets the same
   * MusicDao_Impl bound to this database.
   */
  private val _musicDao: Lazy<MusicDao> = lazy {
    MusicDao_Impl(this)
  }

  private val _likeDao: Lazy<LikeDao> = lazy {
    LikeDao_Impl(this)
  }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 3 is compared with the version stored in the database to decide whether migrations
    // must run. The first hash string is the same value that createAllTables writes into
    // room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "1c4e6721b7f6eb426b8919a05aa2b7d7", "0ae1f8ffab819292b60ef8056cb5af32") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // path is the only primary key. isFromVideo is stored as INTEGER 0 or 1, which
        // MusicDao_Impl converts to and from Boolean.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicItem` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `isFromVideo` INTEGER NOT NULL, PRIMARY KEY(`path`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LikeData` (`id` INTEGER NOT NULL, `dateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The row with id 42 stores the schema identity hash, which is checked on later opens to
        // detect a schema that changed without a version change.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c4e6721b7f6eb426b8919a05aa2b7d7')")
      }

      // Only the two entity tables are dropped; room_master_table is kept.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `MusicItem`")
        connection.execSQL("DROP TABLE IF EXISTS `LikeData`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on this connection so that observers of MusicItem and
        // LikeData are told about writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and compares it with what read() finds in the
      // database. The first mismatch returns false with an Expected/Found message. Column
      // arguments are name, type, notNull, primary key position and default value.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsMusicItem: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Primary key position 1 marks path as the only key column; 0 on the other columns means
        // they are not part of the key.
        _columnsMusicItem.put("path", TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicItem.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicItem.put("duration", TableInfo.Column("duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicItem.put("size", TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicItem.put("albumId", TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicItem.put("isFromVideo", TableInfo.Column("isFromVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMusicItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMusicItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMusicItem: TableInfo = TableInfo("MusicItem", _columnsMusicItem, _foreignKeysMusicItem, _indicesMusicItem)
        // Reads the table's current columns, foreign keys and indices from the open database.
        val _existingMusicItem: TableInfo = read(connection, "MusicItem")
        if (!_infoMusicItem.equals(_existingMusicItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |MusicItem(com.fenvaro.template.editor.data.MusicItem).
              | Expected:
              |""".trimMargin() + _infoMusicItem + """
              |
              | Found:
              |""".trimMargin() + _existingMusicItem)
        }
        val _columnsLikeData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLikeData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLikeData.put("dateTime", TableInfo.Column("dateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLikeData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLikeData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLikeData: TableInfo = TableInfo("LikeData", _columnsLikeData, _foreignKeysLikeData, _indicesLikeData)
        val _existingLikeData: TableInfo = read(connection, "LikeData")
        // After Migration_2_3, dateTime exists as INTEGER NOT NULL and this check passes; a
        // LikeData table still lacking dateTime fails here.
        if (!_infoLikeData.equals(_existingLikeData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LikeData(com.fenvaro.template.editor.data.LikeData).
              | Expected:
              |""".trimMargin() + _infoLikeData + """
              |
              | Found:
              |""".trimMargin() + _existingLikeData)
        }
        // Both tables match their expected shape.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // The false argument means no foreign keys are involved, which matches the empty foreign key
    // sets in onValidateSchema. Rows are deleted from both tables.
    super.performClear(false, "MusicItem", "LikeData")
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // There are no shadow tables or views, so both maps stay empty and only the two named tables
    // are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "MusicItem", "LikeData")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // Each DAO reports the type converters it needs; both implementations return empty lists.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MusicDao::class, MusicDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LikeDao::class, LikeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto migrations are declared; version upgrades come only from manual migrations such as
    // Migration_2_3.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun musicDao(): MusicDao = _musicDao.value

  public override fun likeDao(): LikeDao = _likeDao.value
}
