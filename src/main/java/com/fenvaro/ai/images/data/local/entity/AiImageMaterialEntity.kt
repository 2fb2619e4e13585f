/*
 * Room table of materials, each with a title key, a default title, and preview, thumbnail and path
 * strings.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "ai_image_material",
    indices = [
        Index(value = ["id"])
    ]
)
/**
 * A zero id lets Room generate the key on insert.
 */
data class AiImageMaterialEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val identity : Long,
    val titleKey: String,
    val titleDefault: String,
    val preview: String,
    val thumb: String,
    val path: String
)
