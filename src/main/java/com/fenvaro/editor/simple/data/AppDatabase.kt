/*
 * Keeps one process-wide Room database for the editor's live stickers, built on first request and
 * shared afterwards, and hands out its data access object.
 */
package com.fenvaro.editor.simple.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import bratanix.BrataNixLocalDao

/** The simple editor's live-sticker database (live_sticker_groups, live_stickers); AppDatabase_Impl implements it. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun brataNixDao(): BrataNixLocalDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field lets later calls skip the lock, and the
         * second check inside it stops two racing threads from each building a database.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The application context is used so the shared database holds no Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "live_sticker.db")
                    .build().also { instance = it }
            }
    }
}
