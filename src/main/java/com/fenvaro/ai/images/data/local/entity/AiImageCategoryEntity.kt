/*
 * Room table of image categories holding a title key, a default title and a sort rank.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "ai_image_category",
    indices = [
        Index(value = ["id"]),
        Index(value = ["rank"])
    ]
)
data class AiImageCategoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val identity: Long,
    val titleKey: String,
    val titleDefault: String,
    val rank: Int = 0
)
