/*
 * Stand-in for the FaceUnity render SDK's photo renderer (GL is not run here). It decodes the photo as
 * its input texture, keeps that texture in [Textures] and, while resumed, "draws" a frame every 33 ms
 * through the listener's calls as the SDK's GL thread would; no effect is drawn into the picture (the
 * stand-in kit has no effects engine), mirroring flips it.
 */
package renderer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import entity.CameraFrameInfo
import entity.FrameData
import entity.FrameInput
import gl.GlUtils
import listener.RendererListenerBase

class EffectRenderer(
    private val surfaceView: GLSurfaceView,
    private val photoPath: String,
    private val listener: RendererListenerBase
) {
    private val handler = Handler(Looper.getMainLooper())
    private var textureId = 0
    private var mirroredId = 0
    private var mirrored = false
    private var running = false

    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            val bitmap = Textures.get(textureId) ?: return
            listener.onRenderBefore(FrameInput(textureId, bitmap.width, bitmap.height))
            if (mirrored && mirroredId == 0) mirroredId = Textures.put(mirror(bitmap))
            val output = if (mirrored) mirroredId else textureId
            listener.onRenderAfter(
                CameraFrameInfo(CameraFrameInfo.Texture(output, bitmap.width, bitmap.height)),
                FrameData(GlUtils.DEFAULT_TEXTURE_MATRIX)
            )
            listener.onDrawFrameAfter()
            handler.postDelayed(this, 33)
        }
    }

    fun resume() {
        if (textureId == 0) {
            val bitmap = BitmapFactory.decodeFile(photoPath) ?: return
            textureId = Textures.put(bitmap)
            listener.onSurfaceCreated()
            listener.onSurfaceChanged(surfaceView.width, surfaceView.height)
        }
        running = true
        handler.post(frame)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(frame)
    }

    fun release() {
        pause()
        if (textureId != 0) listener.onSurfaceDestroy()
        Textures.remove(textureId)
        Textures.remove(mirroredId)
        textureId = 0
        mirroredId = 0
    }

    fun setMirrored(mirrored: Boolean) {
        this.mirrored = mirrored
    }

    private fun mirror(bitmap: Bitmap): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { preScale(-1f, 1f) }, false)
}
