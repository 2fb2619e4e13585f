/*
 * Room table of presets, each tied to an imageId with a preview, a prompt and a rank.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "ai_image_preset",
    indices = [
        Index(value = ["id"]),
        Index(value = ["rank"])

    ]
)
/**
 * Rank has no default and must always be supplied.
 */
data class AiImagePresetEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val imageId: Long,
    val preview: String,
    val prompt: String,
    val rank : Int
)
