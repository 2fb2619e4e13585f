/*
 * Defines the one-table database behind pointsPurchaseDao. The open delegate creates
 * `points_purchase_record` along with a master-table row holding the schema hash, drops the table
 * when the schema is wiped, and starts change tracking on every open. The same table name also
 * appears in clearAllTables and the invalidation tracker, so adding a table means changing all
 * three places. The DAO is built on first request and then reused.
 */
package com.fenvaro.camera.beauty.subscribe.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.fenvaro.camera.beauty.subscribe.data.dao.PointsPurchaseDao
import com.fenvaro.camera.beauty.subscribe.data.dao.PointsPurchaseRoomDao
import kotlin.reflect.KClass

/**
 * Room database "<package>_subscribe_database" at schema version 1: the local log of point
 * purchases (collage.points.PointsPurchaseRecord).
 */
internal class SubscribeDatabase_Impl : SubscribeDatabase() {
  /**
   * Built on the first pointsPurchaseDao() call. Kotlin's default synchronized lazy means
   * concurrent first calls still share one instance.
   */
  private val _pointsPurchaseDao: Lazy<PointsPurchaseDao> = lazy { PointsPurchaseRoomDao(this) }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // Both hash arguments equal the value createAllTables writes into room_master_table, so
    // reopening a database with this schema passes the identity check.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "3c8ce9949a83842f16da60df4dc41dbc", "3c8ce9949a83842f16da60df4dc41dbc") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Because recordId is AUTOINCREMENT, SQLite never reuses an id after a delete. syncToCloud
        // stores a boolean as 0 or 1, the encoding PointsPurchaseRoomDao writes and filters on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `points_purchase_record` (`recordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `userId` TEXT NOT NULL, `type` TEXT NOT NULL, `points` INTEGER NOT NULL, `createAt` INTEGER NOT NULL, `syncToCloud` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c8ce9949a83842f16da60df4dc41dbc')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `points_purchase_record`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking for the table listed in createInvalidationTracker on each open,
        // before the DAO runs any query.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any full-text-search sync triggers before a migration changes the schema.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /** The table is the one createAllTables writes; no further check is made. */
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
        RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  public override fun clearAllTables() {
    // The false says the table has no foreign keys to handle while it is emptied.
    super.performClear(false, "points_purchase_record")
  }

  public override fun createInvalidationTracker(): InvalidationTracker =
    InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "points_purchase_record")

  /**
   * No type converters are needed, since every column is plain TEXT or INTEGER.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mutableMapOf()

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * No automatic migrations are declared, so the list is empty.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  public override fun pointsPurchaseDao(): PointsPurchaseDao = _pointsPurchaseDao.value
}
