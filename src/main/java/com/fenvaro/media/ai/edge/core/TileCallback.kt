/*
 * Forwards every call unchanged to the wrapped ITileCallback. runQuickSR and upscale take this
 * concrete class rather than the interface.
 */
package com.fenvaro.media.ai.edge.core

class TileCallback(private val callback: ITileCallback) : ITileCallback {

    override fun onTileProgress(progress: Int) {
        callback.onTileProgress(progress)
    }

    override fun doTileProcess(inputData: FloatArray): FloatArray {
        return callback.doTileProcess(inputData)
    }

    override fun doTileProcessInt8(inputData: ByteArray): ByteArray {
        return callback.doTileProcessInt8(inputData)
    }
}
