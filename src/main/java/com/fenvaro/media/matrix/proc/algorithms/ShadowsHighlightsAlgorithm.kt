/*
 * Shadows and highlights filter driven by one signed value.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey
import kotlin.math.abs

class ShadowsHighlightsAlgorithm : BaseAlgorithm(AlgorithmKey.BASE_SHADOWS) {

    fun setShadowsHighlights(state: Float) {
        value = state
        // Positive values lower highlights and negative ones raise shadows: 0.5 gives highlights
        // 0.9 and shadows 0, while -0.5 gives highlights 1 and shadows 0.1.
        val offset = state * 0.2f
        val highlights = if (offset > 0) {
            1 - offset
        } else {
            1f
        }
        val shadows = if (offset < 0) {
            abs(offset)
        } else {
            0f
        }
        params.setFloat("highlights", highlights)
        params.setFloat("shadows", shadows)
    }

    companion object

}
