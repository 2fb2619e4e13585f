package com.fenvaro.music.selector.dao

import androidx.room.RoomDatabase

/** The music selector's Room database ("template-music-db", opened by app.database2.DatabaseHolder). */
abstract class AppDatabase : RoomDatabase()
