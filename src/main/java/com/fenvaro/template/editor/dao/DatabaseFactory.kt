/*
 * Keeps one process-wide AppDatabase stored in "template-db", built with Migration_2_3 registered,
 * and exposes it as getInstance(context).database.
 */
package com.fenvaro.template.editor.dao

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DatabaseFactory private constructor(context: Context) {
    companion object {
        @Volatile
        private var mInstance: DatabaseFactory? = null

        /**
         * The volatile read skips the lock once an instance exists. The second null check inside
         * the lock stops two threads that both passed the first check from building two databases.
         * Only the first caller's context is used.
         */
        fun getInstance(context: Context): DatabaseFactory {
            if (mInstance == null) {
                synchronized(DatabaseFactory::class) {
                    if (mInstance == null) {
                        mInstance = DatabaseFactory(context)
                    }
                }
            }
            return mInstance!!
        }
    }

    private lateinit var db: AppDatabase

    object Migration_2_3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // A NOT NULL column added to a table that already has rows needs a default, so
            // existing likes get dateTime -1.
            db.execSQL("ALTER TABLE LikeData ADD COLUMN `dateTime` INTEGER NOT NULL DEFAULT -1")
        }

    }

    init {
        db = let {
            val dbName = "template-db"
            Room.databaseBuilder(context, AppDatabase::class.java, dbName)
                .addMigrations(Migration_2_3)
                .build()
        }
    }

    val database: AppDatabase
        get() = db
}
