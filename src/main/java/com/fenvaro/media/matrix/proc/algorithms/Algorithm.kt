/*
 * Base for native-backed image algorithms: construction creates a native algorithm for the key and
 * keeps its handle, and inner Params objects push named float or long values to a native params
 * handle.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

abstract class Algorithm(key: AlgorithmKey) {

    /**
     * Runs during construction, so the native side gets this before any subclass field is set.
     */
    val nativeHandle = GpuImageProcNativeBridge.createAlgorithm(key.id, this)
    var enabled: Boolean = true

    // Second accessor for the same native handle
    val nativePtr: Long
        get() = nativeHandle

    inner class Params(sourceHandle: Long) {
        val handle: Long = GpuImageProcNativeBridge.createParams(sourceHandle)

        fun setFloat(paramName: String, value: Float) {
            GpuImageProcNativeBridge.setFloatParam(handle, paramName, value)
        }

        fun setLong(paramName: String, value: Long) {
            GpuImageProcNativeBridge.setLongParam(handle, paramName, value)
        }
    }

}
