/*
 * Builds the Room subscription database and hands out its points-purchase DAO. The DAO should come
 * from the database instance built here.
 */
package app.di

import android.content.Context
import androidx.room.Room
import com.fenvaro.camera.beauty.subscribe.data.SubscribeDatabase
import com.fenvaro.camera.beauty.subscribe.data.dao.PointsPurchaseDao

object DatabaseModule {
    fun provideSubscribeDatabase(context: Context): SubscribeDatabase {
        return Room.databaseBuilder(
            context,
            SubscribeDatabase::class.java,
            "${context.packageName}_subscribe_database"
        ).build()
    }

    fun provideSubscribeDao(subscribeDatabase: SubscribeDatabase): PointsPurchaseDao {
        return subscribeDatabase.pointsPurchaseDao()
    }
}
