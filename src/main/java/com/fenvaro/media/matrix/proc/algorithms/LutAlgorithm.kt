/*
 * Lookup-table colour filter: loadLut reads an image from assets and passes its native handle as
 * lut_frame, either blocking the caller or on a background coroutine. getFileName prefers
 * overrideFile over the loaded name.
 */
package com.fenvaro.media.matrix.proc.algorithms

import algorithm.AlgorithmKey
import android.content.res.AssetManager
import image.loader.LoadedImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LutAlgorithm : Algorithm(AlgorithmKey.LOOKUP_TABLE_FILTER) {

    private var fileName: String? = null
    var assetManager: AssetManager? = null
    var overrideFile: String? = null
    private val params = Params(nativeHandle)

    var intensity: Float = 1.0f
        set(value) {
            field = value
            params.setFloat("intensity", value)
        }

    fun getFileName(): String? = overrideFile ?: fileName

    fun loadLut(asset: AssetManager, file: String, isSync: Boolean) {
        // A repeat call with the same file does nothing, even while the earlier load is still
        // running.
        if (fileName == file) return
        assetManager = asset
        fileName = file
        if (isSync) {
            // Blocks the calling thread until the image is loaded and set.
            runBlocking {
                val image = LoadedImage.loadImage(asset, file)
                params.setLong("lut_frame", image.handle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val image = LoadedImage.loadImage(asset, file)
                // Drops the result if another file was requested meanwhile or the filter is
                // disabled.
                if (enabled && fileName == file) {
                    params.setLong("lut_frame", image.handle)
                }
            }
        }
    }

    companion object

}
