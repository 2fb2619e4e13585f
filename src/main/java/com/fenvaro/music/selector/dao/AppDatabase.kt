package com.fenvaro.music.selector.dao

import androidx.room.RoomDatabase
import app.database2.EffectOnlineDao
import app.database2.MusicItemDao

/** The music selector's Room database ("template-music-db", opened by app.database2.DatabaseHolder). */
abstract class AppDatabase : RoomDatabase() {
    abstract fun musicItemDao(): MusicItemDao

    abstract fun effectOnlineDao(): EffectOnlineDao
}
