/*
 * Groups an image with its slots, presets, materials and points rule.
 */
package com.fenvaro.ai.images.data.model

data class ImageDetail(
    val image: Image,
    val slots: List<Slot>,
    val presets: List<Preset>,
    val materials: List<Material>,
    val pointsRule: PointsRule = PointsRule()
)
