/*
 * Defines the Room database: its abstract accessors hand out the data-access objects, and
 * getInstance opens one shared instance per process. getInstance builds the "ai-image-db" file
 * once, using double-checked locking on the companion object. It registers both migrations, so a
 * version 1 database passes through 1→2 and then 2→3 in order. Without these migrations, Room
 * would refuse to open an older database.
 */
package com.fenvaro.ai.images.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.images.dao.CategoryDao
import app.images.dao.ImageCategoryCrossRefQueries
import app.images.dao.ImageDao
import app.images.dao.ImageMaterialCrossRefQueries
import app.images.dao.ImagePresetQueries
import app.images.dao.ImageSlotQueries
import app.images.dao.ImageStore
import app.images.dao.MaterialQueries
import app.images.dao.TaskDao

abstract class AiImageDatabase : RoomDatabase() {
    abstract fun imageDao(): ImageDao
    abstract fun materialDao(): MaterialQueries
    abstract fun categoryDao(): CategoryDao
    abstract fun imageCategoryCrossRefDao(): ImageCategoryCrossRefQueries
    abstract fun imageMaterialCrossRefDao(): ImageMaterialCrossRefQueries
    abstract fun imagePresetDao(): ImagePresetQueries
    abstract fun imageSlotDao(): ImageSlotQueries
    abstract fun newTagDao(): ImageStore
    abstract fun taskDao(): TaskDao

    companion object {

        @Volatile
        private var instance: AiImageDatabase? = null

        /**
         * ALTER TABLE cannot add a NOT NULL column without a default, so each column has one.
         * Existing image rows get def_material 0, and existing material rows get the thumb
         * default.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE image ADD COLUMN def_material INTEGER NOT NULL DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE material ADD COLUMN thumb TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        /**
         * IF NOT EXISTS keeps this step from failing if the task table is already present. The
         * column types, nullability and defaults must match Room's expected schema for the task
         * entity, or the validation Room runs after migrating throws.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `task` (
                        `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `task_id` TEXT NOT NULL,
                        `image_id` INTEGER NOT NULL DEFAULT -1,
                        `state` TEXT NOT NULL,
                        `prompt` TEXT NOT NULL,
                        `aspect_ratio` TEXT NOT NULL,
                        `original_images` TEXT NOT NULL,
                        `uploaded_urls` TEXT NOT NULL,
                        `create_time` INTEGER NOT NULL,
                        `complete_time` INTEGER NOT NULL DEFAULT 0,
                        `result_urls` TEXT NOT NULL,
                        `fail_code` INTEGER,
                        `fail_msg` TEXT
                    )
                    """.trimIndent()
                )
                // The unique index allows only one row per task_id. Its name follows Room's
                // index_<table>_<column> pattern, so it matches the schema Room expects.
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_task_task_id` ON `task` (`task_id`)"
                )
            }
        }

        /**
         * The first check skips the lock once the instance exists. The second check, inside
         * synchronized, ensures that two threads racing past a null build the database only once.
         */
        fun getInstance(context: Context): AiImageDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context,
                    AiImageDatabase::class.java,
                    "ai-image-db"
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build().also {
                    // The instance is stored inside the lock, so any later caller gets this same
                    // database object.
                    instance = it
                }
            }
        }
    }

}
