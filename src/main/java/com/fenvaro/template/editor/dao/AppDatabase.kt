package com.fenvaro.template.editor.dao

import androidx.room.RoomDatabase

/** Template-editor database (MusicItem, LikeData); AppDatabase_Impl is its implementation. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun musicDao(): MusicDao

    abstract fun likeDao(): LikeDao
}
