/*
 * The three variants differ only in which ids they carry.
 */
package com.fenvaro.ai.images.feature.generation

/** Selection and highlight state of the generated-results image lists. */
sealed interface ImageListState {
    data class Selection(
        val categoryId: Long,
        val imageId: Long,
        val presetId: Long,
        val materialId: Long
    ) : ImageListState

    /**
     * Keeps only the preset and material ids, without the category and image ids that Selection
     * holds.
     */
    data class Selected(
        val presetId: Long,
        val materialId: Long
    ) : ImageListState

    data class Highlight(
        val categoryId: Long,
        val imageId: Long
    ) : ImageListState
}
