/*
 * Describes an enhance option: type, image and title resources, and ad-sign flag.
 */
package com.fenvaro.ai.images.data.model

data class ImageEnhance(
    val enhanceType: EnhanceType,
    val imageRes: Int,
    val titleRes: Int,
    val showAdSign: Boolean = false,
)
