/*
 * Declares the requests sent to the generation logic: posting a generation task, looking up
 * category ids for an image, categories by slot type or a preset by id, and setting skip-confirm.
 */
package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.Provider

sealed interface GenerationIntent {
    data class PostGenerateImageTask(
        val taskId: Long,
        val imageId: Long,
        val prompt: String,
        val material: String,
        val images: List<String>,
        val isVip: Boolean,
        val points: Int,
        val model: String,
        val provider: Provider
    ) : GenerationIntent
    /**
     * Limit defaults to 1, so a caller that omits it asks for a single category id.
     */
    data class QueryCategoryIdsByImageId(
        val imageId: Long,
        val limit: Int = 1
    ) : GenerationIntent

    data class QueryCategoriesBySlotType(
        val slotTypes: IntArray
    ) : GenerationIntent {
        /**
         * A data class compares an IntArray by reference, so equals is overridden to compare the
         * array contents; two intents built from separate arrays with the same values are then
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as QueryCategoriesBySlotType
            return slotTypes.contentEquals(other.slotTypes)
        }

        /**
         * Must stay consistent with equals, so it hashes the array contents rather than the
         * reference.
         */
        override fun hashCode(): Int {
            return slotTypes.contentHashCode()
        }
    }

    data class QueryPresetById(
        val presetId: Long
    ) : GenerationIntent

    data class SetSkipConfirm(
        val skip: Boolean
    ) : GenerationIntent
}
