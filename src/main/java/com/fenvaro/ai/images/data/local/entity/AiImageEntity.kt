/*
 * Room table of image entries holding titles, a thumbnail, a defMaterial id and a GenerateMethod;
 * model defaults to empty and provider to SELF.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fenvaro.ai.images.data.model.GenerateMethod
import com.fenvaro.ai.images.data.model.Provider

/**
 * Indexing defMaterial speeds up queries that filter images by that column.
 */
@Entity(
    tableName = "ai_image",
    indices = [
        Index(value = ["id"]),
        Index(value = ["defMaterial"])
    ]
)
data class AiImageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val identity: Long,
    val titleKey: String,
    val titleDefault: String,
    val thumb: String,
    val defMaterial: Long,
    val generateMethod: GenerateMethod,
    val model: String = "",
    val provider : Provider = Provider.SELF
)
