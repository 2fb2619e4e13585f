/*
 * Film-grain noise filter; each setter stores its value and pushes it at once as grain_amount or
 * grain_size.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class NoiseAlgorithm : Algorithm(AlgorithmKey.BASE_NOISE) {

    val params = Params(nativeHandle)

    // 噪点强度
    var grainAmount: Float = 0.0f
        set(value) {
            field = value
            params.setFloat("grain_amount", value)
        }

    // 噪点比例
    var grainSize: Float = 0.0f
        set(value) {
            field = value
            params.setFloat("grain_size", value)
        }

    companion object

}
