/*
 * Hooks for tiled processing: transform each tile's float or int8 data and report progress.
 */
package com.fenvaro.media.ai.edge.core

interface ITileCallback {
    fun onTileProgress(progress: Int)
    fun doTileProcess(inputData: FloatArray): FloatArray
    fun doTileProcessInt8(inputData: ByteArray): ByteArray
}
