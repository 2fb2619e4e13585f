/*
 * Lens blur filter whose intensity and lens radius setters store each value and push it to the
 * native parameters at once.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

class LensBlurAlgorithm : Algorithm(AlgorithmKey.LENS_BLUR) {

    val params = Params(nativeHandle)

    // 模糊强度
    var intensity: Float = 0.0f
        set(value) {
            field = value
            params.setFloat("intensity", value)
        }

    // 焦点半径
    var lensRadius: Float = 0.0f
        set(value) {
            field = value
            params.setFloat("lens_radius", value)
        }

    companion object

}
