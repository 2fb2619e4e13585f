package migration

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/*
 * Auto-migrations of the AI image database (AiImageDatabase_Impl) from version 3 to 6. Together
 * they turn the version-3 schema (the task table of MIGRATION_2_3) into the one createAllTables
 * builds at version 6: the new_tag table, the task points column, and the model and provider
 * columns of image and task, with the same defaults.
 */

class AutoMigration1 : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `new_tag` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, FOREIGN KEY(`image_id`) REFERENCES `image`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_new_tag_image_id` ON `new_tag` (`image_id`)")
    }
}

class AutoMigration2 : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `task` ADD COLUMN `points` INTEGER NOT NULL DEFAULT 0")
    }
}

class AutoMigration3 : Migration(5, 6) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `image` ADD COLUMN `model` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `image` ADD COLUMN `provider` TEXT NOT NULL DEFAULT 'self'")
        connection.execSQL("ALTER TABLE `task` ADD COLUMN `model` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `task` ADD COLUMN `provider` TEXT NOT NULL DEFAULT 'self'")
    }
}
