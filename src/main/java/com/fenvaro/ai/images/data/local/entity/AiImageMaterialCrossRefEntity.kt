/*
 * Room join table pairing images with materials, each link carrying a rank.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key stores each image-material pair only once.
 */
@Entity(
    tableName = "ai_image_material_ref",
    primaryKeys = ["imageId", "materialId"],
    indices = [Index("imageId"), Index("materialId")]
)
/**
 * Rank has no default here, so every link must be given one.
 */
data class AiImageMaterialCrossRefEntity(
    val imageId: Long,
    val materialId: Long,
    val rank: Int
)
