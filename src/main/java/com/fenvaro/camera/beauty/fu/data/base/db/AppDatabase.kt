/*
 * Room database exposing three DAOs for stickers, JSON strings and makeup data; Room generates the
 * code that returns them.
 */
package com.fenvaro.camera.beauty.fu.data.base.db

import androidx.room.RoomDatabase
import app.jsonstring.JsonStringDao
import app.jsonstring.MakeupDataDao
import app.jsonstring.StickerDao

/**
 * The sticker and makeup database (version 5; see AppDatabase_Impl).
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getStickerDao(): StickerDao

    abstract fun getJsonDao(): JsonStringDao

    abstract fun getMakeupDao(): MakeupDataDao
}
