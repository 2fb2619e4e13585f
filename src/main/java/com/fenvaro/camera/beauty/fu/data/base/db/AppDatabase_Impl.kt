/*
 * Defines the concrete Room database behind three DAOs, for stickers, per-locale strings and
 * makeup data, over five tables. The open delegate creates, drops and checks those tables and
 * keeps the schema identity in a single-row master table. The invalidation tracker and the clear
 * call work over the same five tables. Room drives the calls: it runs createAllTables on a new
 * file, and onPreMigrate, the automatic migrations and then onValidateSchema when the stored
 * version is older. The table names recur in create, drop, validate, tracker and clear, and every
 * list must change together.
 */
package com.fenvaro.camera.beauty.fu.data.base.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.jsonstring.JsonStringDao
import app.jsonstring.JsonStringRepository
import app.jsonstring.MakeupDaoImpl
import app.jsonstring.MakeupDataDao
import app.jsonstring.StickerDao
import app.jsonstring.StickerDaoImpl
import kotlin.reflect.KClass
import migration.AutoMigration1_2_Impl
import migration.AutoMigration2_3_Impl
import migration.AutoMigration3_4_Impl
import migration.AutoMigration4_5_Impl

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first getStickerDao call and reused after that. Kotlin's default lazy is
   * synchronized, so two threads asking at once still share one DAO bound to this database.
   */
  private val lazyStickerDao: Lazy<StickerDao> = lazy {
    createStickerDao(this@AppDatabase_Impl)
  }

  /**
   * Backs getJsonDao. The instance comes from the companion factory and is created only once, on
   * first use.
   */
  private val lazyJsonDao: Lazy<JsonStringDao> = lazy {
    createJsonDao(this@AppDatabase_Impl)
  }

  /**
   * Backs getMakeupDao, built the same way: one MakeupDaoImpl per database instance.
   */
  private val lazyMakeupDao: Lazy<MakeupDataDao> = lazy {
    createMakeupDao(this@AppDatabase_Impl)
  }

  /**
   * Returns the delegate Room uses to open, create and migrate the file. The first argument, 5, is
   * the schema version that must match the last automatic migration's target. The identity hash
   * passed here must equal the one written into room_master_table in createAllTables.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "55f4b4ecdd5bb80a4eb46457a6093ff1", "58a2f047ba599707422064a1c07b5348") {
      // Uses IF NOT EXISTS, so a rerun over tables that already exist leaves them and their rows
      // alone.
      public override fun createAllTables(connection: SQLiteConnection) {
        // is_new_or_update is the only column with a SQL default here. That DEFAULT 0 must match
        // the "0" default given in the validation column below, or validation fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stickerCategory` (`name` TEXT NOT NULL, `title` TEXT NOT NULL, `category_order` INTEGER NOT NULL, `sticker_count` INTEGER NOT NULL, `is_new_or_update` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`name`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stickerBean` (`sticker_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `bundle_type` TEXT NOT NULL, `bundle_name` TEXT NOT NULL, `icon_path` TEXT NOT NULL, `is_pro` INTEGER NOT NULL, `inner_order` INTEGER NOT NULL, `description` TEXT, `user_count` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `is_new_or_update` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`sticker_id`))")
        // Holds one NOT NULL TEXT column per locale code plus character_uuid. Every insert must
        // supply all of them, including `_in`. The AUTOINCREMENT id never reuses numbers of
        // deleted rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `JsonStringEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `character_uuid` TEXT NOT NULL, `zh_CN` TEXT NOT NULL, `zh_TW` TEXT NOT NULL, `zh_HK` TEXT NOT NULL, `ar` TEXT NOT NULL, `bn` TEXT NOT NULL, `de` TEXT NOT NULL, `es` TEXT NOT NULL, `fr` TEXT NOT NULL, `hi` TEXT NOT NULL, `_in` TEXT NOT NULL, `it` TEXT NOT NULL, `ja` TEXT NOT NULL, `ko` TEXT NOT NULL, `ms` TEXT NOT NULL, `pt` TEXT NOT NULL, `ru` TEXT NOT NULL, `th` TEXT NOT NULL, `tr` TEXT NOT NULL, `en` TEXT NOT NULL, `fil` TEXT NOT NULL, `ur` TEXT NOT NULL, `vi` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MakeupCombBundle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT, `state` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MakeupCustomEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `customParamsJson` TEXT NOT NULL)")
        // Records the schema identity in one row under a fixed id. INSERT OR REPLACE overwrites
        // that row instead of adding a second one when this runs again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '55f4b4ecdd5bb80a4eb46457a6093ff1')")
      }

      // Drops only the five entity tables and leaves room_master_table in place. It lists the same
      // names as createAllTables, so a table added there must be added here too.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `stickerCategory`")
        connection.execSQL("DROP TABLE IF EXISTS `stickerBean`")
        connection.execSQL("DROP TABLE IF EXISTS `JsonStringEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `MakeupCombBundle`")
        connection.execSQL("DROP TABLE IF EXISTS `MakeupCustomEntity`")
      }

      // Left empty: creation needs no extra step after the tables exist.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts change tracking on this connection so observers of the five tables hear about
      // writes. It runs each time the file is opened, not only on creation.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any FTS content-sync triggers before migrations run. None of the five tables
      // created here is an FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in turn: stickerCategory, stickerBean, JsonStringEntity,
      // MakeupCombBundle, MakeupCustomEntity. It returns at the first mismatch, so a failure names
      // only the first bad table. A false result makes the open fail.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The Column arguments are name, type, not-null flag, primary-key position, default value
        // and origin. Position 1 marks the first key column and 0 marks a non-key column.
        val _columnsStickerCategory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerCategory.put("name", TableInfo.Column("name", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("category_order", TableInfo.Column("category_order", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerCategory.put("sticker_count", TableInfo.Column("sticker_count", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The "0" default mirrors DEFAULT 0 in createAllTables. A table built before this column
        // had its default would read back differently and fail the check.
        _columnsStickerCategory.put("is_new_or_update", TableInfo.Column("is_new_or_update",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        // No foreign keys or indices are expected, so an index added to the live table by hand
        // would also cause a mismatch.
        val _infoStickerCategory: TableInfo = TableInfo("stickerCategory", _columnsStickerCategory,
            _foreignKeysStickerCategory, _indicesStickerCategory)
        // Reads the real column, foreign-key and index layout of the named table from the open
        // connection for comparison.
        val _existingStickerCategory: TableInfo = read(connection, "stickerCategory")
        // Equality covers the whole table. Example: if an older file declared description NOT
        // NULL, read returns notNull true where false is expected, and the check fails.
        if (!_infoStickerCategory.equals(_existingStickerCategory)) {
          // The message puts the expected layout first and the found layout after it. This makes
          // it possible to compare them column by column.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |stickerCategory(com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory).
              | Expected:
              |""".trimMargin() + _infoStickerCategory + """
              |
              | Found:
              |""".trimMargin() + _existingStickerCategory)
        }
        val _columnsStickerBean: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerBean.put("sticker_id", TableInfo.Column("sticker_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("bundle_type", TableInfo.Column("bundle_type", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("bundle_name", TableInfo.Column("bundle_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("icon_path", TableInfo.Column("icon_path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("is_pro", TableInfo.Column("is_pro", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("inner_order", TableInfo.Column("inner_order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // description is the one nullable stickerBean column (false here), matching the missing
        // NOT NULL in its CREATE statement.
        _columnsStickerBean.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("user_count", TableInfo.Column("user_count", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("download_status", TableInfo.Column("download_status", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerBean.put("is_new_or_update", TableInfo.Column("is_new_or_update", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerBean: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerBean: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStickerBean: TableInfo = TableInfo("stickerBean", _columnsStickerBean,
            _foreignKeysStickerBean, _indicesStickerBean)
        val _existingStickerBean: TableInfo = read(connection, "stickerBean")
        if (!_infoStickerBean.equals(_existingStickerBean)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |stickerBean(com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean).
              | Expected:
              |""".trimMargin() + _infoStickerBean + """
              |
              | Found:
              |""".trimMargin() + _existingStickerBean)
        }
        // Lists all 24 JsonStringEntity columns. A locale added to the CREATE statement without a
        // matching entry here fails validation on every open.
        val _columnsJsonStringEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsJsonStringEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("character_uuid", TableInfo.Column("character_uuid", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("zh_CN", TableInfo.Column("zh_CN", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("zh_TW", TableInfo.Column("zh_TW", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("zh_HK", TableInfo.Column("zh_HK", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ar", TableInfo.Column("ar", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("bn", TableInfo.Column("bn", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("de", TableInfo.Column("de", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("es", TableInfo.Column("es", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("fr", TableInfo.Column("fr", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("hi", TableInfo.Column("hi", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("_in", TableInfo.Column("_in", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("it", TableInfo.Column("it", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ja", TableInfo.Column("ja", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ko", TableInfo.Column("ko", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ms", TableInfo.Column("ms", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("pt", TableInfo.Column("pt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ru", TableInfo.Column("ru", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("th", TableInfo.Column("th", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("tr", TableInfo.Column("tr", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("en", TableInfo.Column("en", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("fil", TableInfo.Column("fil", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("ur", TableInfo.Column("ur", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsJsonStringEntity.put("vi", TableInfo.Column("vi", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysJsonStringEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesJsonStringEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoJsonStringEntity: TableInfo = TableInfo("JsonStringEntity", _columnsJsonStringEntity,
            _foreignKeysJsonStringEntity, _indicesJsonStringEntity)
        val _existingJsonStringEntity: TableInfo = read(connection, "JsonStringEntity")
        if (!_infoJsonStringEntity.equals(_existingJsonStringEntity)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |JsonStringEntity(com.fenvaro.camera.beauty.fu.data.base.entity.JsonStringEntity).
              | Expected:
              |""".trimMargin() + _infoJsonStringEntity + """
              |
              | Found:
              |""".trimMargin() + _existingJsonStringEntity)
        }
        // filePath is the only nullable column of MakeupCombBundle. fileName and state must always
        // be set.
        val _columnsMakeupCombBundle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMakeupCombBundle.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMakeupCombBundle.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMakeupCombBundle.put("filePath", TableInfo.Column("filePath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMakeupCombBundle.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMakeupCombBundle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMakeupCombBundle: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMakeupCombBundle: TableInfo = TableInfo("MakeupCombBundle",
            _columnsMakeupCombBundle, _foreignKeysMakeupCombBundle, _indicesMakeupCombBundle)
        val _existingMakeupCombBundle: TableInfo = read(connection, "MakeupCombBundle")
        if (!_infoMakeupCombBundle.equals(_existingMakeupCombBundle)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |MakeupCombBundle(com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCombBundle).
              | Expected:
              |""".trimMargin() + _infoMakeupCombBundle + """
              |
              | Found:
              |""".trimMargin() + _existingMakeupCombBundle)
        }
        val _columnsMakeupCustomEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMakeupCustomEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMakeupCustomEntity.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMakeupCustomEntity.put("customParamsJson", TableInfo.Column("customParamsJson",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMakeupCustomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMakeupCustomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMakeupCustomEntity: TableInfo = TableInfo("MakeupCustomEntity",
            _columnsMakeupCustomEntity, _foreignKeysMakeupCustomEntity, _indicesMakeupCustomEntity)
        val _existingMakeupCustomEntity: TableInfo = read(connection, "MakeupCustomEntity")
        if (!_infoMakeupCustomEntity.equals(_existingMakeupCustomEntity)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |MakeupCustomEntity(com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomEntity).
              | Expected:
              |""".trimMargin() + _infoMakeupCustomEntity + """
              |
              | Found:
              |""".trimMargin() + _existingMakeupCustomEntity)
        }
        // Reached only after all five tables match exactly. The null message means there is
        // nothing to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps stay empty because no FTS or view tables exist. Only the five
   * listed names can be observed for changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "stickerCategory",
        "stickerBean", "JsonStringEntity", "MakeupCombBundle", "MakeupCustomEntity")
  }

  /**
   * Deletes every row from the five tables but keeps their schema. false tells Room there are no
   * foreign keys to account for while clearing.
   */
  public override fun clearAllTables() {
    super.performClear(false, "stickerCategory", "stickerBean", "JsonStringEntity", "MakeupCombBundle",
        "MakeupCustomEntity")
  }

  /**
   * Pairs each DAO interface with the converter classes its implementation reports needing. A new
   * DAO getter needs an entry here too.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(StickerDao::class, StickerDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(JsonStringDao::class, JsonStringRepository.getRequiredConverters())
    _typeConvertersMap.put(MakeupDataDao::class, MakeupDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because none of the four automatic migrations takes a spec. The map
   * passed to createAutoMigrations is therefore unused.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Lists one step per version, from 1 to 2 up to 4 to 5. Room chains them, so a file at version 2
   * runs three steps in order to reach version 5.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AutoMigration1_2_Impl())
    _autoMigrations.add(AutoMigration2_3_Impl())
    _autoMigrations.add(AutoMigration3_4_Impl())
    _autoMigrations.add(AutoMigration4_5_Impl())
    return _autoMigrations
  }

  /**
   * Each getter returns its lazy value, so repeat calls hand back the same DAO object.
   */
  public override fun getStickerDao(): StickerDao = lazyStickerDao.value

  public override fun getJsonDao(): JsonStringDao = lazyJsonDao.value

  public override fun getMakeupDao(): MakeupDataDao = lazyMakeupDao.value

  /**
   * The factories take this database and return the implementation classes. The lazy fields above
   * upcast them to the DAO interfaces.
   */
  private companion object {
    public fun createStickerDao(_db: AppDatabase_Impl): StickerDaoImpl = StickerDaoImpl(_db)

    public fun createJsonDao(_db: AppDatabase_Impl): JsonStringRepository = JsonStringRepository(_db)

    public fun createMakeupDao(_db: AppDatabase_Impl): MakeupDaoImpl = MakeupDaoImpl(_db)
  }
}
