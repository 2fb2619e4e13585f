/*
 * Holds one preview image's ids and URL; only categoryId can be reassigned.
 */
package com.fenvaro.ai.images.data.model

data class DetailPreviewImage(
    var categoryId: Long,
    val imageId: Long,
    val presetId: Long,
    val materialId: Long,
    val imageUrl: String,
    val shouldShowCompare: Boolean
)
