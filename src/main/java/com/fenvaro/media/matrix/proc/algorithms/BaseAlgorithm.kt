/*
 * Adds a stored slider value and a params object bound to the algorithm's native handle.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey

abstract class BaseAlgorithm(key: AlgorithmKey) : Algorithm(key) {

    var value: Float = 0f
    val params = Params(nativeHandle)

}
