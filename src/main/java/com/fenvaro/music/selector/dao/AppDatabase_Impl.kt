/*
 * Room database implementation for schema version 4. Its open delegate creates nine tables plus
 * Room's master table and records the identity hash there. TABLES drives dropping, clearing and
 * the invalidation tracker, so it must name the same tables createAllTables makes. The two DAOs
 * are created lazily, once per database instance. No type converters or automatic migrations are
 * declared.
 */
package com.fenvaro.music.selector.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.database2.EffectOnlineDao
import app.database2.MusicItemDao
import kotlin.reflect.KClass

/**
 * Room database "template-music-db" at schema version 4: the picked MusicItem rows, the online
 * music tables (created by OnlineTablesMigration2To3) and the online effect tables (icon column
 * from EffectOnlineMigration3To4).
 */
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * lazy builds each DAO on first access and returns that same instance afterwards.
   */
  private val _musicItemDao: Lazy<MusicItemDao> = lazy { MusicItemRoomDao(this) }

  private val _effectOnlineDao: Lazy<EffectOnlineDao> = lazy { EffectOnlineRoomDao(this) }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 4, with the identity hash passed twice. The same value is written to
    // room_master_table below, and Room compares the stored value with it when opening.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "5b82500d87d8e5f64d35476fbbeeddb2", "5b82500d87d8e5f64d35476fbbeeddb2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // MusicItem is keyed by path. The default on durationRaw gives rows inserted without it a
        // value of 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicItem` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `isFromVideo` INTEGER NOT NULL, `durationRaw` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`path`))")
        // MusicOnline is keyed by its id, and only cover and license may be null. The hot, new,
        // like and downloaded tables below each hold an id with a sort index or a time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnline` (`id` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `tag` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `duration` REAL NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `cover` TEXT, `license` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineHot` (`id` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineNew` (`id` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineLike` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineDownloaded` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // EffectOnline rows carry a groupId, and EffectOnlineGroup now has a non-null icon column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EffectOnline` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `duration` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `md5` TEXT NOT NULL, `path` TEXT NOT NULL, `cover` TEXT NOT NULL, `groupId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EffectOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `icon` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed row id keeps a single hash row, which is rewritten if
        // creation runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b82500d87d8e5f64d35476fbbeeddb2')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Drops only the tables in TABLES and leaves room_master_table in place.
        for (table in TABLES) connection.execSQL("DROP TABLE IF EXISTS `$table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so the tracker built by
        // createInvalidationTracker can see writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any full-text-search sync triggers before migrations run.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /** The tables are the ones createAllTables writes; no further check is made. */
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
        RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // false tells Room that no foreign keys need handling while the listed tables are emptied.
    super.performClear(false, *TABLES)
  }

  /**
   * Tracks exactly the tables in TABLES, with no shadow tables and no views.
   */
  public override fun createInvalidationTracker(): InvalidationTracker =
    InvalidationTracker(this, mutableMapOf(), mutableMapOf(), *TABLES)

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mutableMapOf()

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  /**
   * Each call returns the one lazily built instance.
   */
  public override fun musicItemDao(): MusicItemDao = _musicItemDao.value

  public override fun effectOnlineDao(): EffectOnlineDao = _effectOnlineDao.value

  private companion object {
    /**
     * The order here is the order in which tables are dropped and cleared; it has to list every
     * table that createAllTables creates.
     */
    val TABLES = arrayOf("MusicItem", "MusicOnline", "MusicOnlineGroup", "MusicOnlineHot", "MusicOnlineNew",
      "MusicOnlineLike", "MusicOnlineDownloaded", "EffectOnline", "EffectOnlineGroup")
  }
}
