/*
 * Supplies the concrete Room database. It creates the category, template and category_cross_ref
 * tables with their indexes and foreign keys, and checks an existing file against that expected
 * schema. It also hands out one lazily built instance of each DAO. Room calls the open delegate's
 * hooks, and onOpen enables foreign keys and starts the invalidation tracker that the category
 * Flow depends on. createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker all name the same three tables, so a new table has to be added to each
 * of them.
 */
package com.fenvaro.collage.template.data.local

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
import collage.template.CategoryDao
import collage.template.TemplateDao

class CollageTemplateDatabase_Impl : CollageTemplateDatabase() {
  /**
   * The DAO is built on the first call to getCategoryDao and reused afterwards. Kotlin's default
   * synchronized lazy mode means that concurrent first calls still share one instance.
   */
  private val _categoryDao: Lazy<CategoryDao_Impl> = lazy {
    CategoryDao_Impl(this)
  }

  private val _crossRefDao: Lazy<TemplateDaoImpl> = lazy {
    TemplateDaoImpl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 with two identity hashes. The first is the same value that createAllTables
    // writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "b7c9205df7602d038973d91f89525062", "6053d7bbcd3a698d9b030723430c5760") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identity` INTEGER NOT NULL, `title_key` TEXT NOT NULL, `title_default` TEXT NOT NULL, `rank` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_identity` ON `category` (`identity`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_rank` ON `category` (`rank`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identity` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `preview` TEXT NOT NULL, `resource` TEXT NOT NULL, `hash` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_template_identity` ON `template` (`identity`)")
        // Both foreign keys cascade on delete, so removing a category or a template also removes
        // its link rows. This happens only while foreign_keys is on, which onOpen sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category_cross_ref` (`category_id` INTEGER NOT NULL, `template_id` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`category_id`, `template_id`), FOREIGN KEY(`category_id`) REFERENCES `category`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`template_id`) REFERENCES `template`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // This composite index lets a query filter on category_id and order by rank without
        // sorting separately.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_cross_ref_category_id_rank` ON `category_cross_ref` (`category_id`, `rank`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_cross_ref_template_id` ON `category_cross_ref` (`template_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This stores the same hash as the delegate's first argument, so a freshly created file is
        // recorded with this schema's identity.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7c9205df7602d038973d91f89525062')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `category`")
        connection.execSQL("DROP TABLE IF EXISTS `template`")
        connection.execSQL("DROP TABLE IF EXISTS `category_cross_ref`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign key enforcement off on each connection unless it is enabled.
        // Without this line, the ON DELETE CASCADE links in category_cross_ref would not fire.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // This sets up change tracking on the opened connection, which createFlow in the DAO
        // relies on to learn of writes.
        this@CollageTemplateDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The three tables are checked in order, and the method returns at the first mismatch with a
      // message showing the expected and found definitions. A valid result comes only when all
      // three match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCategory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The column arguments are name, type, not-null flag, primary key position, default value
        // and origin. Position 1 marks _id as the single key column, and 0 means the column is not
        // part of the key.
        _columnsCategory.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, 1))
        _columnsCategory.put("identity", TableInfo.Column("identity", "INTEGER", true, 0, null, 1))
        _columnsCategory.put("title_key", TableInfo.Column("title_key", "TEXT", true, 0, null, 1))
        _columnsCategory.put("title_default", TableInfo.Column("title_default", "TEXT", true, 0, null, 1))
        _columnsCategory.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null, 1))
        val _foreignKeysCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategory.add(TableInfo.Index("index_category_identity", false, listOf("identity"), listOf("ASC")))
        _indicesCategory.add(TableInfo.Index("index_category_rank", false, listOf("rank"), listOf("ASC")))
        val _infoCategory: TableInfo = TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory)
        // read loads the live definition from the file. The comparison then covers columns,
        // foreign keys and indices together.
        val _existingCategory: TableInfo = read(connection, "category")
        if (!_infoCategory.equals(_existingCategory)) {
          return RoomOpenDelegate.ValidationResult(false,
              "category(com.fenvaro.collage.template.data.local.CollageTemplateCategoryEntity).\n Expected:\n" +
              _infoCategory + "\n Found:\n" + _existingCategory)
        }
        val _columnsTemplate: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTemplate.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, 1))
        _columnsTemplate.put("identity", TableInfo.Column("identity", "INTEGER", true, 0, null, 1))
        _columnsTemplate.put("width", TableInfo.Column("width", "INTEGER", true, 0, null, 1))
        _columnsTemplate.put("height", TableInfo.Column("height", "INTEGER", true, 0, null, 1))
        _columnsTemplate.put("preview", TableInfo.Column("preview", "TEXT", true, 0, null, 1))
        _columnsTemplate.put("resource", TableInfo.Column("resource", "TEXT", true, 0, null, 1))
        _columnsTemplate.put("hash", TableInfo.Column("hash", "TEXT", true, 0, null, 1))
        val _foreignKeysTemplate: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTemplate: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTemplate.add(TableInfo.Index("index_template_identity", false, listOf("identity"), listOf("ASC")))
        val _infoTemplate: TableInfo = TableInfo("template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate)
        val _existingTemplate: TableInfo = read(connection, "template")
        if (!_infoTemplate.equals(_existingTemplate)) {
          return RoomOpenDelegate.ValidationResult(false,
              "template(com.fenvaro.collage.template.data.local.CollageTemplateEntity).\n Expected:\n" +
              _infoTemplate + "\n Found:\n" + _existingTemplate)
        }
        val _columnsCategoryCrossRef: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCategoryCrossRef.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 1, null, 1))
        // Positions 1 and 2 follow the PRIMARY KEY(category_id, template_id) order in the CREATE
        // TABLE statement.
        _columnsCategoryCrossRef.put("template_id", TableInfo.Column("template_id", "INTEGER", true, 2, null, 1))
        _columnsCategoryCrossRef.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null, 1))
        val _foreignKeysCategoryCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are referenced table, ON DELETE, ON UPDATE, local columns and referenced
        // columns, mirroring the CREATE TABLE statement.
        _foreignKeysCategoryCrossRef.add(TableInfo.ForeignKey("category", "CASCADE", "NO ACTION", listOf("category_id"), listOf("_id")))
        _foreignKeysCategoryCrossRef.add(TableInfo.ForeignKey("template", "CASCADE", "NO ACTION", listOf("template_id"), listOf("_id")))
        val _indicesCategoryCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategoryCrossRef.add(TableInfo.Index("index_category_cross_ref_category_id_rank", false, listOf("category_id", "rank"), listOf("ASC", "ASC")))
        _indicesCategoryCrossRef.add(TableInfo.Index("index_category_cross_ref_template_id", false, listOf("template_id"), listOf("ASC")))
        val _infoCategoryCrossRef: TableInfo = TableInfo("category_cross_ref", _columnsCategoryCrossRef, _foreignKeysCategoryCrossRef, _indicesCategoryCrossRef)
        val _existingCategoryCrossRef: TableInfo = read(connection, "category_cross_ref")
        if (!_infoCategoryCrossRef.equals(_existingCategoryCrossRef)) {
          return RoomOpenDelegate.ValidationResult(false,
              "category_cross_ref(com.fenvaro.collage.template.data.local.CollageTemplateCategoryCrossRefEntity).\n Expected:\n" +
              _infoCategoryCrossRef + "\n Found:\n" + _existingCategoryCrossRef)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // The true flag declares that foreign keys exist among these tables while Room deletes every
    // row from all three.
    super.performClear(true, "category", "template", "category_cross_ref")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views. The tracker watches the three named tables, which is
    // what lets createFlow react to writes on category.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "category", "template", "category_cross_ref")
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No automatic migrations are declared for this schema, and the next method requires no spec
    // classes.
    return ArrayList()
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    // Each DAO reports its own converter list through its companion object, and CategoryDao_Impl's
    // list is empty.
    _typeConvertersMap.put(TemplateDao::class, TemplateDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Both getters return the same lazily built instance on every call.
   */
  public override fun getCategoryDao(): CategoryDao = _categoryDao.value

  public override fun getCrossRefDao(): TemplateDao = _crossRefDao.value
}
