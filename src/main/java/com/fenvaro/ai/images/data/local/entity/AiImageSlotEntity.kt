/*
 * Record linking an image id to a slot type and integer rank.
 */
package com.fenvaro.ai.images.data.local.entity

import com.fenvaro.ai.images.data.model.GenerateSlotType

data class AiImageSlotEntity(
    val id: Long = 0,
    val imageId: Long,
    val type: GenerateSlotType,
    val rank: Int
)
