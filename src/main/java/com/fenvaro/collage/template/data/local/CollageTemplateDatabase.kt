/*
 * Declares the Room database that exposes the category DAO and the template DAO. create builds it
 * over a file named collage_template and returns a new instance on every call.
 */
package com.fenvaro.collage.template.data.local

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import collage.template.CategoryDao
import collage.template.TemplateDao

abstract class CollageTemplateDatabase : RoomDatabase() {

    abstract fun getCategoryDao(): CategoryDao

    abstract fun getCrossRefDao(): TemplateDao

    companion object {
        fun create(application: Application): CollageTemplateDatabase {
            return Room.databaseBuilder(
                application,
                CollageTemplateDatabase::class.java,
                "collage_template"
            ).build()
        }
    }
}
