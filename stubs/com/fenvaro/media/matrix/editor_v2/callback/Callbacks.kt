// Stand-ins for the editor engine's callback interfaces (com.fenvaro.media.matrix.editor_v2.callback).
package com.fenvaro.media.matrix.editor_v2.callback

import android.graphics.Bitmap

interface ComponentCallback {
    fun onAddSuccess()
    fun onAddFailed()
}

interface ComponentRemovedCallback {
    fun onRemoved()
}

interface FrameUpdateCallback {
    fun onFrameUpdate()
}

interface PlayingCallback {
    fun onPlayStart()
    fun onPlayPaused()
    fun onPlayCompleted()
}

interface CompositeCallback {
    fun onCompositeStart()
    fun onCompositeProgress(progress: Int)
    fun onCompositeCompleted()
    fun onCompositeError(message: String)
    fun onCompositeCancel()
}

interface ThumbnailBitmapCallback {
    fun onGetThumbnail(bitmap: Bitmap?)
}

interface MosaicBitmapCallback {
    fun onGetMosaic(gridMosaic: Bitmap, gaussMosaic: Bitmap)
    fun onFailed()
}
