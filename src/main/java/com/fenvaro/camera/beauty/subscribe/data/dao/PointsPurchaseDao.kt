package com.fenvaro.camera.beauty.subscribe.data.dao

import collage.points.PointsPurchaseRecord

/**
 * Local log of point purchases (app.account2.PointsRepository): stored before the server update,
 * marked synced once the server has it.
 */
interface PointsPurchaseDao {
    /** Returns the new row id. */
    suspend fun insertRecord(record: PointsPurchaseRecord): Long

    suspend fun getUnsyncedRecords(): List<PointsPurchaseRecord>

    suspend fun markSynced(requestId: String, synced: Boolean)
}
