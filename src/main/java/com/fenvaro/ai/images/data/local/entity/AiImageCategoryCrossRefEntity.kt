/*
 * Room join table pairing images with categories, each link carrying a rank.
 */
package com.fenvaro.ai.images.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key stores each image-category pair only once.
 */
@Entity(
    tableName = "ai_image_category_ref",
    primaryKeys = ["imageId", "categoryId"],
    indices = [Index("imageId"), Index("categoryId")]
)
data class AiImageCategoryCrossRefEntity(
    val imageId: Long,
    val categoryId: Long,
    val rank: Int = 0
)
