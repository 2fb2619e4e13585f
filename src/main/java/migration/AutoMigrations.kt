/*
 * Room migrations that step the app database from version 1 to 5, one class per version step, each
 * running its DDL on the given connection. Room chains the registered steps in order, so a
 * database at version 2 runs only 2→3, 3→4 and 4→5.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

// The steps of AppDatabase (com.fenvaro.camera.beauty.fu.data.base.db) up to its version 5 schema:
// the is_new_or_update flags (the only columns with a DEFAULT), then one new table per version.

class AutoMigration1_2_Impl : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        // Adding a NOT NULL column needs the DEFAULT 0 so existing rows get a value; SQLite
        // rejects the ALTER without it.
        connection.execSQL("ALTER TABLE `stickerCategory` ADD COLUMN `is_new_or_update` INTEGER NOT NULL DEFAULT 0")
        connection.execSQL("ALTER TABLE `stickerBean` ADD COLUMN `is_new_or_update` INTEGER NOT NULL DEFAULT 0")
    }
}

class AutoMigration2_3_Impl : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // IF NOT EXISTS lets this step succeed on a database that already has the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `JsonStringEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `character_uuid` TEXT NOT NULL, `zh_CN` TEXT NOT NULL, `zh_TW` TEXT NOT NULL, `zh_HK` TEXT NOT NULL, `ar` TEXT NOT NULL, `bn` TEXT NOT NULL, `de` TEXT NOT NULL, `es` TEXT NOT NULL, `fr` TEXT NOT NULL, `hi` TEXT NOT NULL, `_in` TEXT NOT NULL, `it` TEXT NOT NULL, `ja` TEXT NOT NULL, `ko` TEXT NOT NULL, `ms` TEXT NOT NULL, `pt` TEXT NOT NULL, `ru` TEXT NOT NULL, `th` TEXT NOT NULL, `tr` TEXT NOT NULL, `en` TEXT NOT NULL, `fil` TEXT NOT NULL, `ur` TEXT NOT NULL, `vi` TEXT NOT NULL)")
    }
}

class AutoMigration3_4_Impl : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        // filePath is the only column of this table that may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MakeupCombBundle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT, `state` TEXT NOT NULL)")
    }
}

class AutoMigration4_5_Impl : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MakeupCustomEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `customParamsJson` TEXT NOT NULL)")
    }
}
