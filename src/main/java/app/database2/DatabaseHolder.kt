/*
 * Builds and holds the Room AppDatabase stored as "template-music-db". It registers migrations so
 * an existing file steps from schema version 1 up to 4. getInstance lazily creates one holder with
 * double-checked locking, and callers use its db.
 */
package app.database2

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvaro.music.selector.dao.AppDatabase

class DatabaseHolder(context: Context) {

    private val musicItemDurationMigration: Migration = MusicItemDurationMigration1To2()
    private val onlineTablesMigration: Migration = OnlineTablesMigration2To3()
    private val effectOnlineMigration: Migration = EffectOnlineMigration3To4()

    /**
     * db is assigned in init, so it is set once the constructor returns.
     */
    lateinit var db: AppDatabase

    init {
        db = Room
            .databaseBuilder(context, AppDatabase::class.java, "template-music-db")
            .addMigrations(musicItemDurationMigration)
            .addMigrations(onlineTablesMigration)
            .addMigrations(effectOnlineMigration)
            .build()
    }

    /**
     * If the column add fails, the exception is printed and swallowed, and Room continues to the
     * next step.
     */
    private class MusicItemDurationMigration1To2 : Migration(1, 2) {

        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("ALTER TABLE MusicItem ADD COLUMN 'durationRaw' INTEGER NOT NULL DEFAULT 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Both effect tables are emptied before the icon column is added, so every cached effect row
     * is lost on this upgrade.
     */
    class EffectOnlineMigration3To4 : Migration(3, 4) {

        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("DELETE FROM EffectOnline")
                database.execSQL("DELETE FROM EffectOnlineGroup")
                database.execSQL("ALTER TABLE EffectOnlineGroup ADD COLUMN 'icon' TEXT NOT NULL DEFAULT ''")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DatabaseHolder? = null

        /**
         * The context of the first call is kept for the database, and later contexts are ignored.
         */
        fun getInstance(context: Context): DatabaseHolder {
            if (null == instance) {
                synchronized(DatabaseHolder::class) {
                    if (null == instance) {
                        instance = DatabaseHolder(context)
                    }
                }
            }
            return instance!!
        }

    }

}
