package com.fenvaro.camera.beauty.subscribe.data

import androidx.room.RoomDatabase
import com.fenvaro.camera.beauty.subscribe.data.dao.PointsPurchaseDao

/**
 * Local database of the points wallet (built by app.di.DatabaseModule).
 */
abstract class SubscribeDatabase : RoomDatabase() {
    abstract fun pointsPurchaseDao(): PointsPurchaseDao
}
