/*
 * Maps PointsPurchaseDao onto SQL over a single table. Each method runs inside performSuspending,
 * prepares one statement, binds or reads columns by index, and closes the statement in a finally
 * block so an exception does not leave it open. The insert and the sync-flag update run as
 * writable transactions, while the unsynced query runs read-only. Booleans are stored as 0/1, and
 * points are bound as a Long and narrowed back to Int on read.
 */
package com.fenvaro.camera.beauty.subscribe.data.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import collage.points.PointsPurchaseRecord

/** Room implementation of PointsPurchaseDao over the `points_purchase_record` table. */
class PointsPurchaseRoomDao(
    private val database: RoomDatabase,
) : PointsPurchaseDao {

    /**
     * Runs in a write transaction on one connection, so the last_insert_rowid() below sees this
     * insert and not another writer's.
     */
    override suspend fun insertRecord(record: PointsPurchaseRecord): Long =
        performSuspending(database, false, true) { connection ->
            val statement = connection.prepare(
                "INSERT INTO `points_purchase_record` (`orderId`,`userId`,`type`,`points`,`createAt`,`syncToCloud`) VALUES (?,?,?,?,?,?)"
            )
            try {
                // Parameter indexes start at 1 and follow the column list above. recordId is left
                // out so SQLite assigns it.
                statement.bindText(1, record.orderId)
                statement.bindText(2, record.userId)
                statement.bindText(3, record.type)
                statement.bindLong(4, record.points.toLong())
                statement.bindLong(5, record.createAt)
                // true becomes 1 and false becomes 0, the encoding that getUnsyncedRecords and
                // markSynced compare against.
                statement.bindLong(6, if (record.syncToCloud) 1L else 0L)
                statement.step()
            } finally {
                statement.close()
            }
            // last_insert_rowid() is tracked per connection, so it returns the recordId just
            // assigned: for example 7 when rows 1 to 6 already exist.
            val idStatement = connection.prepare("SELECT last_insert_rowid()")
            try {
                idStatement.step()
                idStatement.getLong(0)
            } finally {
                idStatement.close()
            }
        }

    /**
     * Read-only and outside a transaction. Rows come back in ascending recordId, which is
     * insertion order.
     */
    override suspend fun getUnsyncedRecords(): List<PointsPurchaseRecord> =
        performSuspending(database, true, false) { connection ->
            val statement = connection.prepare(
                "SELECT * FROM `points_purchase_record` WHERE `syncToCloud` = 0 ORDER BY `recordId`"
            )
            try {
                // Indexes are found by name because SELECT * leaves column order to the table
                // definition. A missing column throws before any row is read.
                val id = getColumnIndexOrThrow(statement, "recordId")
                val orderId = getColumnIndexOrThrow(statement, "orderId")
                val userId = getColumnIndexOrThrow(statement, "userId")
                val type = getColumnIndexOrThrow(statement, "type")
                val points = getColumnIndexOrThrow(statement, "points")
                val createAt = getColumnIndexOrThrow(statement, "createAt")
                val synced = getColumnIndexOrThrow(statement, "syncToCloud")
                val records = ArrayList<PointsPurchaseRecord>()
                // step() returns false after the last row, so when no row is unsynced the result
                // is an empty list.
                while (statement.step()) {
                    records.add(
                        PointsPurchaseRecord(
                            statement.getLong(id),
                            statement.getText(orderId),
                            statement.getText(userId),
                            statement.getText(type),
                            statement.getLong(points).toInt(),
                            statement.getLong(createAt),
                            statement.getLong(synced) != 0L,
                        )
                    )
                }
                records
            } finally {
                statement.close()
            }
        }

    /**
     * Updates every row whose orderId equals requestId. When no row matches, nothing changes and
     * no error is raised.
     */
    override suspend fun markSynced(requestId: String, synced: Boolean) {
        performSuspending(database, false, true) { connection ->
            val statement = connection.prepare(
                "UPDATE `points_purchase_record` SET `syncToCloud` = ? WHERE `orderId` = ?"
            )
            try {
                // Passing false sets rows back to 0, so they appear in getUnsyncedRecords again.
                statement.bindLong(1, if (synced) 1L else 0L)
                statement.bindText(2, requestId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }
}
