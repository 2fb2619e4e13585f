/*
 * Enhance kinds with fixed numeric ids; fromId returns null for an unknown id.
 */
package com.fenvaro.ai.images.data.model

enum class EnhanceType(val id: Long) {
    ENHANCE(1000011L),
    SUPER_RESOLUTION(1000012L),
    BEAUTY(1000013L);

    companion object {
        fun fromId(id: Long): EnhanceType? = entries.find { it.id == id }
    }
}
