/*
 * Moves the Room schema from version 2 to 3 by creating tables for online music and online
 * effects. The music tables cover the catalog, groups, hot and new orderings, likes and downloads;
 * the effect tables cover effects and their groups. Every statement uses IF NOT EXISTS, so a table
 * that already exists is left as it is instead of failing the step. It overrides the
 * SQLiteConnection form of migrate.
 */
package app.database2

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class OnlineTablesMigration2To3(
) : Migration(2, 3) {

    override fun migrate(connection: SQLiteConnection) {
        // In MusicOnline only cover and license may be null, and duration is REAL while size is
        // INTEGER.
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnline` (`id` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `tag` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `duration` REAL NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `cover` TEXT, `license` TEXT, PRIMARY KEY(`id`))"
        )
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )
        // The hot and new tables hold only an id and a sortIndex used for ordering.
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnlineHot` (`id` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnlineNew` (`id` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        // The like and downloaded tables pair an id with a time value.
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnlineLike` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `MusicOnlineDownloaded` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `EffectOnline` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `duration` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `md5` TEXT NOT NULL, `path` TEXT NOT NULL, `cover` TEXT NOT NULL, `groupId` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        // EffectOnlineGroup is created here with a non-null icon column.
        connection.execSQL(
            sql = "CREATE TABLE IF NOT EXISTS `EffectOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `icon` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )
    }

}
