/*
 * Room table of rows each naming an imageId and a createdAt value; nothing stops repeated
 * imageIds.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ai_image_new_tag")
data class AiImageNewTagEntity (
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val imageId :Long,
    val createdAt : Long
)
