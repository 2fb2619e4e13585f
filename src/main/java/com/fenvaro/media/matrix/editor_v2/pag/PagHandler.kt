/*
 * Holds one PAGPlayer and one PAGComposition that render PAG layers into an OpenGL texture.
 * bindSurface must run first: it creates the player and composition on demand, resizes the
 * composition when the size changes, and builds a new surface only when the texture id changes.
 * The layer methods then work on that composition, flushPlayer draws, and release drops everything
 * so the next bindSurface starts over.
 */
package com.fenvaro.media.matrix.editor_v2.pag

import android.graphics.Matrix
import android.util.Log
import org.libpag.PAGComposition
import org.libpag.PAGLayer
import org.libpag.PAGPlayer
import org.libpag.PAGSurface

class PagHandler {
    private var mPagComposition: PAGComposition? = null
    private var mPagPlayer: PAGPlayer? = null
    private var mTextureId = -1

    fun addLayer(layer: PAGLayer?) {
        layer?.let {
            // If bindSurface has not yet created the composition, the layer is not added but is
            // still made visible.
            mPagComposition?.let { pagComposition ->
                if (!pagComposition.contains(it)) {
                    pagComposition.addLayer(it)
                }
            }
            it.setVisible(true)
        }
    }

    fun bindSurface(textureId: Int, width: Int, height: Int, isAsync: Boolean) {
        Log.i(
            "PagHandler",
            "bindSurface: textureId: $textureId, width: $width, height: $height"
        )
        if (null == mPagPlayer) {
            mPagPlayer = PAGPlayer()
        }

        if (null != mPagComposition) {
            mPagComposition?.let {
                // 更新画面分辨率
                if (it.width() != width || it.height() != height) {
                    mPagComposition?.setContentSize(width, height)
                    mPagPlayer?.getSurface()?.updateSize()
                }
            }
        } else {
            mPagComposition = PAGComposition.Make(width, height)
            mPagPlayer?.setComposition(mPagComposition)
        }

        mPagComposition?.let {
            // A new surface is built only for a new texture id; a size change on the same texture
            // relies on the updateSize call above.
            if (mTextureId != textureId) {
                mTextureId = textureId
                val pagSurface = if (isAsync) {
                    PAGSurface.FromTextureForAsyncThread(textureId, it.width(), it.height())
                } else {
                    PAGSurface.FromTexture(textureId, it.width(), it.height())
                }
                mPagPlayer?.setSurface(pagSurface)
            }
        }
    }

    fun flushPlayer() {
        mPagPlayer?.flush()
    }

    fun hideAllLayer() {
        mPagComposition?.let {
            for (i in 0 until it.numChildren()) {
                it.getLayerAt(i).setVisible(false)
            }
        }
    }

    fun release() {
        mPagPlayer?.release()
        mPagPlayer = null
        mPagComposition = null
        // Resetting to -1 makes the next bindSurface build a surface even for the same texture id.
        mTextureId = -1
    }

    fun setLayerMatrix(layer: PAGLayer, scale: Float, translationX: Int, translationY: Int, rotate: Float) {
        val matrix = layer.matrix()
        // setScale replaces the whole matrix, so earlier transforms are dropped; points are
        // rotated about the bounds centre, then scaled, then translated.
        matrix.setScale(scale, scale)
        matrix.preRotate(rotate, layer.getBounds().centerX(), layer.getBounds().centerY())
        matrix.postTranslate(translationX.toFloat(), translationY.toFloat())
        layer.setMatrix(matrix)
    }

    fun setScale(layer: PAGLayer?, sx: Float, sy: Float) {
        layer?.let {
            val matrix = layer.matrix()
            matrix.setScale(sx, sy)
            layer.setMatrix(matrix)
        }
    }
}
