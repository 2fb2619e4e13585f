/*
 * Closed set of entry modes for a detail view, each with a title: either an image within a
 * category or an enhance type.
 */
package com.fenvaro.ai.images.data.model

sealed interface DetailEntryMode {
    val title: String

    data class CategoryImage(
        val categoryId: Long,
        val imageId: Long,
        override val title: String
    ) : DetailEntryMode

    data class Enhance(
        val enhanceType: EnhanceType,
        override val title: String
    ) : DetailEntryMode
}
