/*
 * Defines the concrete Room database for the image feature: it creates, validates and tracks nine
 * tables (images with their presets, slots, categories, materials and link tables, plus tasks and
 * new-tag rows) and hands out one lazily built DAO object per accessor. Room drives it through the
 * open delegate. A fresh file gets createAllTables, and an older file gets the three
 * auto-migrations wrapped by onPreMigrate and onPostMigrate. Every open runs onOpen, which turns
 * on foreign keys and starts the invalidation tracker. onValidateSchema compares each table's
 * expected shape with what SQLite reports, so the CREATE statements and the TableInfo descriptions
 * must be changed together. Each DAO is built with this instance as its database handle.
 */
package com.fenvaro.ai.images.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.images.dao.CategoryDao
import app.images.dao.CategoryDaoImpl
import app.images.dao.ImageCategoryCrossRefDao
import app.images.dao.ImageCategoryCrossRefQueries
import app.images.dao.ImageDao
import app.images.dao.ImageDaoImpl
import app.images.dao.ImageMaterialCrossRefDao
import app.images.dao.ImageMaterialCrossRefQueries
import app.images.dao.ImagePresetDao
import app.images.dao.ImagePresetQueries
import app.images.dao.ImageSlotDao
import app.images.dao.ImageSlotQueries
import app.images.dao.ImageStore
import app.images.dao.MaterialDao
import app.images.dao.MaterialQueries
import app.images.dao.NewTagDao
import app.images.dao.TaskDao
import app.images.dao.TaskDaoImpl
import migration.AutoMigration1
import migration.AutoMigration2
import migration.AutoMigration3
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class AiImageDatabase_Impl : AiImageDatabase() {
  /**
   * Each DAO field below uses Kotlin's default synchronized lazy, so the implementation object is
   * built on first access and then reused for the life of this database instance, even when
   * several threads ask at once.
   */
  private val _imageDao: Lazy<ImageDao> = lazy {
    ImageDaoImpl(this)
  }

  private val _imagePresetDao: Lazy<ImagePresetQueries> = lazy {
    ImagePresetDao(this)
  }

  private val _imageSlotDao: Lazy<ImageSlotQueries> = lazy {
    ImageSlotDao(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDaoImpl(this)
  }

  private val _imageCategoryCrossRefDao: Lazy<ImageCategoryCrossRefQueries> = lazy {
    ImageCategoryCrossRefDao(this)
  }

  private val _materialDao: Lazy<MaterialQueries> = lazy {
    MaterialDao(this)
  }

  private val _imageMaterialCrossRefDao: Lazy<ImageMaterialCrossRefQueries> = lazy {
    ImageMaterialCrossRefDao(this)
  }

  private val _taskDao: Lazy<TaskDao> = lazy {
    TaskDaoImpl(this)
  }

  /**
   * The accessor type here is ImageStore while the object built is NewTagDao; callers of
   * newTagDao() see only the ImageStore type.
   */
  private val _newTagDao: Lazy<ImageStore> = lazy {
    NewTagDao(this)
  }

  /**
   * Room calls this to obtain the object that creates, migrates, opens and validates the SQLite
   * file.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 6. The first hash must equal the one written into
    // room_master_table in createAllTables. Room compares the stored hash on open to detect a
    // schema that differs without a version change.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "14e3d6c7e3fa1d9d82987cbf97ef012e", "8a3bd82c8e71d6fdcbf99ea8bbb6c85b") {
      // Every statement uses IF NOT EXISTS, so running this again on a file that already has a
      // table or index leaves that object as it is and does not fail.
      public override fun createAllTables(connection: SQLiteConnection): Unit {
        // The model and provider columns carry SQL defaults of an empty string and 'self'. The
        // validation step expects exactly those literals, so a change here must be mirrored in the
        // TableInfo columns for image and task.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identity` INTEGER NOT NULL, `title_key` TEXT NOT NULL, `title_default` TEXT NOT NULL, `thumb` TEXT NOT NULL, `def_material` INTEGER NOT NULL, `generate_method` INTEGER NOT NULL, `model` TEXT NOT NULL DEFAULT '', `provider` TEXT NOT NULL DEFAULT 'self')")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_identity` ON `image` (`identity`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_preset` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_id` INTEGER NOT NULL, `preview` TEXT NOT NULL, `prompt` TEXT NOT NULL, `rank` INTEGER NOT NULL, FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_preset_image_id` ON `image_preset` (`image_id`)")
        // The (image_id, rank) index serves lookups of one image's presets in rank order.
        // image_slot repeats the same pattern.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_preset_image_id_rank` ON `image_preset` (`image_id`, `rank`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_slot` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `rank` INTEGER NOT NULL, FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_slot_image_id` ON `image_slot` (`image_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_slot_image_id_rank` ON `image_slot` (`image_id`, `rank`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identity` INTEGER NOT NULL, `title_key` TEXT NOT NULL, `title_default` TEXT NOT NULL, `rank` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_identity` ON `category` (`identity`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_rank` ON `category` (`rank`)")
        // The composite primary key allows at most one link row per image and category pair. Both
        // foreign keys cascade, so removing either the image or the category removes the link.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category_cross_ref` (`image_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`image_id`, `category_id`), FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_id`) REFERENCES `category`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_cross_ref_category_id_rank` ON `category_cross_ref` (`category_id`, `rank`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_cross_ref_image_id` ON `category_cross_ref` (`image_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `material` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identity` INTEGER NOT NULL, `title_key` TEXT NOT NULL, `title_default` TEXT NOT NULL, `preview` TEXT NOT NULL, `thumb` TEXT NOT NULL, `path` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_material_identity` ON `material` (`identity`)")
        // This table has the same shape as category_cross_ref, but it links images to materials.
        // Its (image_id, rank) index orders one image's materials, and its material_id index finds
        // the images that use a material.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_material_cross_ref` (`image_id` INTEGER NOT NULL, `material_id` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`image_id`, `material_id`), FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`material_id`) REFERENCES `material`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_material_cross_ref_image_id_rank` ON `image_material_cross_ref` (`image_id`, `rank`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_material_cross_ref_material_id` ON `image_material_cross_ref` (`material_id`)")
        // Unlike the other child tables, task declares no foreign key on image_id. Its default is
        // -1, so a task can exist with no image and survives deletion of an image row. fail_code
        // and fail_msg are the only nullable columns in the schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `task` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_id` TEXT NOT NULL, `image_id` INTEGER NOT NULL DEFAULT -1, `state` TEXT NOT NULL, `prompt` TEXT NOT NULL, `aspect_ratio` TEXT NOT NULL, `original_images` TEXT NOT NULL, `uploaded_urls` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `complete_time` INTEGER NOT NULL DEFAULT 0, `result_urls` TEXT NOT NULL, `fail_code` INTEGER, `fail_msg` TEXT, `points` INTEGER NOT NULL DEFAULT 0, `model` TEXT NOT NULL DEFAULT '', `provider` TEXT NOT NULL DEFAULT 'self')")
        // The unique index makes task_id a second key: inserting another row with an existing
        // task_id violates this constraint.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_task_task_id` ON `task` (`task_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `new_tag` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_new_tag_image_id` ON `new_tag` (`image_id`)")
        // room_master_table is created in the same pass as the app tables so the identity hash is
        // stored with the schema it describes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, so repeating this call
        // overwrites rather than duplicates it.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14e3d6c7e3fa1d9d82987cbf97ef012e')")
      }

      // The nine app tables are dropped, but room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection): Unit {
        connection.execSQL("DROP TABLE IF EXISTS `image`")
        connection.execSQL("DROP TABLE IF EXISTS `image_preset`")
        connection.execSQL("DROP TABLE IF EXISTS `image_slot`")
        connection.execSQL("DROP TABLE IF EXISTS `category`")
        connection.execSQL("DROP TABLE IF EXISTS `category_cross_ref`")
        connection.execSQL("DROP TABLE IF EXISTS `material`")
        connection.execSQL("DROP TABLE IF EXISTS `image_material_cross_ref`")
        connection.execSQL("DROP TABLE IF EXISTS `task`")
        connection.execSQL("DROP TABLE IF EXISTS `new_tag`")
      }

      // No extra work is done after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onOpen(connection: SQLiteConnection): Unit {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search content sync triggers before migrations alter tables. No FTS
      // table is declared in this schema, so there is normally nothing to drop.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Checks the nine tables in a fixed order. Each block builds the expected TableInfo, reads
      // the live one with TableInfo.read and compares them. The first mismatch returns a failed
      // result naming the table and its entity class, and later tables are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsImage: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are name, SQL type, not-null flag, primary-key position,
        // default-value SQL and origin. A position of 1 marks _id as the sole key column, and 0
        // means the column is not part of the key.
        _columnsImage.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("identity", TableInfo.Column("identity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("title_key", TableInfo.Column("title_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("title_default", TableInfo.Column("title_default", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("thumb", TableInfo.Column("thumb", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("def_material", TableInfo.Column("def_material", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("generate_method", TableInfo.Column("generate_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as SQL text, so it keeps its quotes: "''" matches DEFAULT '' in
        // the CREATE statement, and "'self'" matches DEFAULT 'self'.
        _columnsImage.put("model", TableInfo.Column("model", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsImage.put("provider", TableInfo.Column("provider", "TEXT", true, 0, "'self'", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesImage: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, unique flag, column list and per-column sort order. A
        // non-unique index on identity matches the CREATE INDEX on image.
        _indicesImage.add(TableInfo.Index("index_image_identity", false, listOf("identity"),
            listOf("ASC")))
        val _infoImage: TableInfo = TableInfo("image", _columnsImage, _foreignKeysImage,
            _indicesImage)
        val _existingImage: TableInfo = TableInfo.read(connection, "image")
        // The comparison covers the columns, foreign keys and indices together. A missing index, a
        // changed default or a different cascade rule each make the table fail validation.
        if (!_infoImage.equals(_existingImage)) {
          // trimMargin strips everything up to and including the leading '|' on each line. The
          // message shows the entity class, then the expected description, then the description
          // found on disk.
          return RoomOpenDelegate.ValidationResult(false, """
              |image(com.fenvaro.ai.images.data.local.entity.AiImageEntity).
              | Expected:
              |${_infoImage}
              | Found:
              |${_existingImage}
              """.trimMargin())
        }
        val _columnsImagePreset: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsImagePreset.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImagePreset.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImagePreset.put("preview", TableInfo.Column("preview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImagePreset.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImagePreset.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImagePreset: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. The order of the two actions is the reverse of how they
        // appear in the SQL text.
        _foreignKeysImagePreset.add(TableInfo.ForeignKey("image", "CASCADE", "NO ACTION",
            listOf("image_id"), listOf("_id")))
        val _indicesImagePreset: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesImagePreset.add(TableInfo.Index("index_image_preset_image_id", false,
            listOf("image_id"), listOf("ASC")))
        _indicesImagePreset.add(TableInfo.Index("index_image_preset_image_id_rank", false,
            listOf("image_id", "rank"), listOf("ASC", "ASC")))
        val _infoImagePreset: TableInfo = TableInfo("image_preset", _columnsImagePreset,
            _foreignKeysImagePreset, _indicesImagePreset)
        val _existingImagePreset: TableInfo = TableInfo.read(connection, "image_preset")
        // The same expected-versus-found check repeats for every table that follows.
        if (!_infoImagePreset.equals(_existingImagePreset)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |image_preset(com.fenvaro.ai.images.data.local.entity.AiImagePresetEntity).
              | Expected:
              |${_infoImagePreset}
              | Found:
              |${_existingImagePreset}
              """.trimMargin())
        }
        val _columnsImageSlot: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsImageSlot.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageSlot.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageSlot.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageSlot.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImageSlot: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysImageSlot.add(TableInfo.ForeignKey("image", "CASCADE", "NO ACTION",
            listOf("image_id"), listOf("_id")))
        val _indicesImageSlot: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesImageSlot.add(TableInfo.Index("index_image_slot_image_id", false,
            listOf("image_id"), listOf("ASC")))
        _indicesImageSlot.add(TableInfo.Index("index_image_slot_image_id_rank", false,
            listOf("image_id", "rank"), listOf("ASC", "ASC")))
        val _infoImageSlot: TableInfo = TableInfo("image_slot", _columnsImageSlot,
            _foreignKeysImageSlot, _indicesImageSlot)
        val _existingImageSlot: TableInfo = TableInfo.read(connection, "image_slot")
        if (!_infoImageSlot.equals(_existingImageSlot)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |image_slot(com.fenvaro.ai.images.data.local.entity.AiImageSlotEntity).
              | Expected:
              |${_infoImageSlot}
              | Found:
              |${_existingImageSlot}
              """.trimMargin())
        }
        val _columnsCategory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategory.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("identity", TableInfo.Column("identity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("title_key", TableInfo.Column("title_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("title_default", TableInfo.Column("title_default", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategory.add(TableInfo.Index("index_category_identity", false, listOf("identity"),
            listOf("ASC")))
        _indicesCategory.add(TableInfo.Index("index_category_rank", false, listOf("rank"),
            listOf("ASC")))
        val _infoCategory: TableInfo = TableInfo("category", _columnsCategory, _foreignKeysCategory,
            _indicesCategory)
        val _existingCategory: TableInfo = TableInfo.read(connection, "category")
        if (!_infoCategory.equals(_existingCategory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |category(com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity).
              | Expected:
              |${_infoCategory}
              | Found:
              |${_existingCategory}
              """.trimMargin())
        }
        val _columnsCategoryCrossRef: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The key positions follow the PRIMARY KEY clause order. image_id is 1 and category_id is
        // 2 because the table declares PRIMARY KEY(image_id, category_id). Swapping them would
        // fail validation.
        _columnsCategoryCrossRef.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryCrossRef.put("category_id", TableInfo.Column("category_id", "INTEGER", true,
            2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryCrossRef.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategoryCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Two foreign-key entries are needed because the link row depends on both parents. A set
        // holds them, so their order does not matter.
        _foreignKeysCategoryCrossRef.add(TableInfo.ForeignKey("image", "CASCADE", "NO ACTION",
            listOf("image_id"), listOf("_id")))
        _foreignKeysCategoryCrossRef.add(TableInfo.ForeignKey("category", "CASCADE", "NO ACTION",
            listOf("category_id"), listOf("_id")))
        val _indicesCategoryCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategoryCrossRef.add(TableInfo.Index("index_category_cross_ref_category_id_rank",
            false, listOf("category_id", "rank"), listOf("ASC", "ASC")))
        _indicesCategoryCrossRef.add(TableInfo.Index("index_category_cross_ref_image_id", false,
            listOf("image_id"), listOf("ASC")))
        val _infoCategoryCrossRef: TableInfo = TableInfo("category_cross_ref",
            _columnsCategoryCrossRef, _foreignKeysCategoryCrossRef, _indicesCategoryCrossRef)
        val _existingCategoryCrossRef: TableInfo = TableInfo.read(connection, "category_cross_ref")
        if (!_infoCategoryCrossRef.equals(_existingCategoryCrossRef)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |category_cross_ref(com.fenvaro.ai.images.data.local.entity.AiImageCategoryCrossRefEntity).
              | Expected:
              |${_infoCategoryCrossRef}
              | Found:
              |${_existingCategoryCrossRef}
              """.trimMargin())
        }
        val _columnsMaterial: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMaterial.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("identity", TableInfo.Column("identity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("title_key", TableInfo.Column("title_key", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("title_default", TableInfo.Column("title_default", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("preview", TableInfo.Column("preview", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("thumb", TableInfo.Column("thumb", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMaterial.put("path", TableInfo.Column("path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMaterial: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMaterial: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMaterial.add(TableInfo.Index("index_material_identity", false, listOf("identity"),
            listOf("ASC")))
        val _infoMaterial: TableInfo = TableInfo("material", _columnsMaterial, _foreignKeysMaterial,
            _indicesMaterial)
        val _existingMaterial: TableInfo = TableInfo.read(connection, "material")
        if (!_infoMaterial.equals(_existingMaterial)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |material(com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity).
              | Expected:
              |${_infoMaterial}
              | Found:
              |${_existingMaterial}
              """.trimMargin())
        }
        val _columnsImageMaterialCrossRef: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The key positions are 1 for image_id and 2 for material_id, matching PRIMARY
        // KEY(image_id, material_id) in createAllTables.
        _columnsImageMaterialCrossRef.put("image_id", TableInfo.Column("image_id", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageMaterialCrossRef.put("material_id", TableInfo.Column("material_id", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageMaterialCrossRef.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImageMaterialCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysImageMaterialCrossRef.add(TableInfo.ForeignKey("image", "CASCADE", "NO ACTION",
            listOf("image_id"), listOf("_id")))
        _foreignKeysImageMaterialCrossRef.add(TableInfo.ForeignKey("material", "CASCADE",
            "NO ACTION", listOf("material_id"), listOf("_id")))
        val _indicesImageMaterialCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesImageMaterialCrossRef.add(TableInfo.Index("index_image_material_cross_ref_image_id_rank",
            false, listOf("image_id", "rank"), listOf("ASC", "ASC")))
        _indicesImageMaterialCrossRef.add(TableInfo.Index("index_image_material_cross_ref_material_id",
            false, listOf("material_id"), listOf("ASC")))
        val _infoImageMaterialCrossRef: TableInfo = TableInfo("image_material_cross_ref",
            _columnsImageMaterialCrossRef, _foreignKeysImageMaterialCrossRef,
            _indicesImageMaterialCrossRef)
        val _existingImageMaterialCrossRef: TableInfo = TableInfo.read(connection,
            "image_material_cross_ref")
        if (!_infoImageMaterialCrossRef.equals(_existingImageMaterialCrossRef)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |image_material_cross_ref(com.fenvaro.ai.images.data.local.entity.AiImageMaterialCrossRefEntity).
              | Expected:
              |${_infoImageMaterialCrossRef}
              | Found:
              |${_existingImageMaterialCrossRef}
              """.trimMargin())
        }
        val _columnsTask: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTask.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_id", TableInfo.Column("task_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is "-1" as SQL text, matching DEFAULT -1. A task row inserted without an
        // image_id validates and reads back as -1.
        _columnsTask.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 0, "-1",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("aspect_ratio", TableInfo.Column("aspect_ratio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("original_images", TableInfo.Column("original_images", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("uploaded_urls", TableInfo.Column("uploaded_urls", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("create_time", TableInfo.Column("create_time", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // complete_time and points both default to "0", so rows written before a completion or a
        // cost is known still satisfy NOT NULL.
        _columnsTask.put("complete_time", TableInfo.Column("complete_time", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("result_urls", TableInfo.Column("result_urls", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The false not-null flag is what lets fail_code hold NULL. Making it NOT NULL in the SQL
        // without changing this flag would fail validation.
        _columnsTask.put("fail_code", TableInfo.Column("fail_code", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("fail_msg", TableInfo.Column("fail_msg", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("points", TableInfo.Column("points", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("model", TableInfo.Column("model", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("provider", TableInfo.Column("provider", "TEXT", true, 0, "'self'",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTask: MutableSet<TableInfo.Index> = mutableSetOf()
        // This is the only index here with the unique flag set to true, mirroring CREATE UNIQUE
        // INDEX index_task_task_id.
        _indicesTask.add(TableInfo.Index("index_task_task_id", true, listOf("task_id"),
            listOf("ASC")))
        val _infoTask: TableInfo = TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask)
        val _existingTask: TableInfo = TableInfo.read(connection, "task")
        if (!_infoTask.equals(_existingTask)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |task(com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity).
              | Expected:
              |${_infoTask}
              | Found:
              |${_existingTask}
              """.trimMargin())
        }
        val _columnsNewTag: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNewTag.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNewTag.put("image_id", TableInfo.Column("image_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNewTag.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNewTag: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // new_tag rows cascade with their image, so deleting an image also clears its new-tag
        // markers.
        _foreignKeysNewTag.add(TableInfo.ForeignKey("image", "CASCADE", "NO ACTION",
            listOf("image_id"), listOf("_id")))
        val _indicesNewTag: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNewTag.add(TableInfo.Index("index_new_tag_image_id", false, listOf("image_id"),
            listOf("ASC")))
        val _infoNewTag: TableInfo = TableInfo("new_tag", _columnsNewTag, _foreignKeysNewTag,
            _indicesNewTag)
        val _existingNewTag: TableInfo = TableInfo.read(connection, "new_tag")
        if (!_infoNewTag.equals(_existingNewTag)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |new_tag(com.fenvaro.ai.images.data.local.entity.AiImageNewTagEntity).
              | Expected:
              |${_infoNewTag}
              | Found:
              |${_existingNewTag}
              """.trimMargin())
        }
        // This point is reached only when all nine tables matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches the nine app tables so that observers are notified after writes to any of
   * them. The maps are empty because the schema has no FTS shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "image", "image_preset",
        "image_slot", "category", "category_cross_ref", "material", "image_material_cross_ref",
        "task", "new_tag")
  }

  /**
   * Deletes every row from the nine tables but keeps the tables themselves. The true argument
   * tells the base class that the schema declares foreign keys.
   */
  public override fun clearAllTables(): Unit {
    super.performClear(true, "image", "image_preset", "image_slot", "category",
        "category_cross_ref", "material", "image_material_cross_ref", "task", "new_tag")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so Room
   * can check that the required converters are supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ImageDao::class, ImageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ImagePresetQueries::class, ImagePresetDao.getRequiredConverters())
    _typeConvertersMap.put(ImageSlotQueries::class, ImageSlotDao.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ImageCategoryCrossRefQueries::class,
        ImageCategoryCrossRefDao.getRequiredConverters())
    _typeConvertersMap.put(MaterialQueries::class, MaterialDao.getRequiredConverters())
    _typeConvertersMap.put(ImageMaterialCrossRefQueries::class,
        ImageMaterialCrossRefDao.getRequiredConverters())
    _typeConvertersMap.put(TaskDao::class, TaskDaoImpl.getRequiredConverters())
    // The NewTagDao converters are registered under the ImageStore interface, matching the type
    // returned by newTagDao().
    _typeConvertersMap.put(ImageStore::class, NewTagDao.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set means none of the auto-migrations needs an AutoMigrationSpec.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * The autoMigrationSpecs map is not read, because each migration below is constructed with
       * no arguments.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Room applies these migrations when it opens a file whose version is lower than 6. The
    // version range each one covers is set by its own class, not by its place in this list.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AutoMigration1())
    _autoMigrations.add(AutoMigration2())
    _autoMigrations.add(AutoMigration3())
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazy value, so repeated calls on one database return the same DAO
   * object.
   */
  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun imageCategoryCrossRefDao(): ImageCategoryCrossRefQueries =
      _imageCategoryCrossRefDao.value

  public override fun imageDao(): ImageDao = _imageDao.value

  public override fun imageMaterialCrossRefDao(): ImageMaterialCrossRefQueries =
      _imageMaterialCrossRefDao.value

  public override fun imagePresetDao(): ImagePresetQueries = _imagePresetDao.value

  public override fun imageSlotDao(): ImageSlotQueries = _imageSlotDao.value

  public override fun materialDao(): MaterialQueries = _materialDao.value

  /**
   * This returns the NewTagDao instance typed as ImageStore, built on first call like the others.
   */
  public override fun newTagDao(): ImageStore = _newTagDao.value

  public override fun taskDao(): TaskDao = _taskDao.value
}
