package com.fenvaro.media.matrix.editor_v2.pag

import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import android.opengl.GLES20.GL_TEXTURE_2D
import android.text.TextUtils
import java.io.File
import java.nio.ByteBuffer
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGImageLayer
import org.libpag.PAGLayer

/**
 * Loads a PAG file from path; encrypt reads it through the native getBuffer. Check pagFile for
 * null, since a failed load leaves it null.
 */
class AVPag(val path: String, encrypt: Boolean) {
    private var pagImage: PAGImage? = null
    /**
     * The loaded PAGFile, or null when loading failed.
     */
    var pagFile: PAGFile? = null
        private set

    //标记用于替换的层
    private val replaceLayers = mutableListOf<PAGImageLayer>()

    private var mTextureId = 0

    private var mEditIndex = 0

    private var mLastWidth: Int = 0

    private var mLastHeight: Int = 0

    init {
        // Must run before getBuffer, which is a native method of this library.
        System.loadLibrary("fenvaro-editor-v2")
        if (encrypt) {
            // A missing encrypted file leaves pagFile null without calling into native code.
            if (File(path).exists()) {
                val fileName = path.substring(path.lastIndexOf("/") + 1)
                getBuffer(path, fileName)?.let {
                    // array() needs an array-backed buffer and throws on one without an accessible
                    // array.
                    pagFile = PAGFile.Load(it.array())
                }
            }
        } else {
            pagFile = PAGFile.Load(path)
        }
        pagFile?.let {
            val allEditIndex = mutableListOf<Array<PAGLayer>>()
            // Assumes every editable image index has at least one layer, since array[0] is read
            // below.
            for (i in 0 until it.numImages()) {
                val layer = it.getLayersByEditableIndex(i, PAGLayer.LayerTypeImage)
                allEditIndex.add(layer)
            }
            allEditIndex.listIterator().forEach { array ->
                val imageLayer = array[0] as PAGImageLayer
                var replaceable = true
                // return@forEach only skips to the next marker. One matching marker is enough to
                // keep replaceable false.
                imageLayer.markers().forEach { marker ->
                    if (TextUtils.equals("{\"noReplace\" : 1}", marker.mComment)) {
                        replaceable = false
                        return@forEach
                    }
                }
                if (replaceable) {
                    // Inserting at index 0 stores layers in reverse editable-index order.
                    replaceLayers.add(0, imageLayer)
                }
            }
        }
        // -1 matches no editable index.
        mEditIndex = -1
    }

    fun replaceImage(textureId: Int, editableIndex: Int, width: Int, height: Int, isOesTexture: Boolean) {
        val target = if (isOesTexture) GL_TEXTURE_EXTERNAL_OES else GL_TEXTURE_2D
        // The PAGImage is rebuilt only when texture, index or size changes. Otherwise the earlier
        // replacement stays in place.
        if (pagImage == null || mTextureId != textureId || editableIndex != mEditIndex ||
            width != mLastWidth || height != mLastHeight
        ) {
            if (pagImage != null) {
                // Released before a new image is made, so only one texture-backed PAGImage is held
                // at a time.
                pagImage?.release()
            }
            pagImage = PAGImage.FromTexture(textureId, target, width, height, false)
            mTextureId = textureId
            mEditIndex = editableIndex
            mLastWidth = width
            mLastHeight = height
            pagFile?.replaceImage(editableIndex, pagImage)
        }
    }

    fun replaceImage(editableIndex: Int, path: String) {
        pagFile?.replaceImage(editableIndex, PAGImage.FromPath(path))
    }

    private external fun getBuffer(path: String, fileName: String): ByteBuffer?

    fun audioBytes(): ByteBuffer? {
        return pagFile?.audioBytes()
    }

    /**
     * Removes all layers of the PAGFile.
     */
    fun close() {
        pagFile?.removeAllLayers()
        pagImage?.release()
        pagImage = null
    }

    /**
     * Returns the duration of the PAGFile, or 0 when it isn't loaded.
     */
    fun duration(): Long {
        return pagFile?.duration() ?: 0L
    }

    /**
     * Returns the frame rate of the PAGFile, or 0 when it isn't loaded.
     */
    fun frameRate(): Float {
        return pagFile?.frameRate() ?: 0f
    }

    /**
     * Measures the parent's bounds, not the layer's. Returns 0 for an index that is not in
     * replaceLayers, including noReplace layers.
     */
    fun getLayerHeight(layerIndex: Int): Float =
        replaceLayers.find { it.editableIndex() == layerIndex }
            ?.let { it.parent().getBounds().height() } ?: 0f

    fun getLayerWidth(layerIndex: Int): Float =
        replaceLayers.find { it.editableIndex() == layerIndex }
            ?.let { it.parent().getBounds().width() } ?: 0f

    fun getProgress(): Double {
        return pagFile?.progress ?: 0.0
    }

    /**
     * Returns the height of the PAGFile.
     */
    fun height(): Int {
        return pagFile?.height() ?: 0
    }

    fun needReplace() = replaceLayers.isNotEmpty()

    /**
     * Returns the number of the PAGImage that may be replaced.
     */
    fun numImages(): Int {
        return pagFile?.numImages() ?: 0
    }

    /**
     * Returns the number of the PAGText that may be replaced.
     */
    fun numTexts(): Int {
        return pagFile?.numTexts() ?: 0
    }

    /**
     * Excludes the PAGFile from the timeline and returns whether it was loaded.
     */
    fun open(): Boolean {
        pagFile?.setExcludedFromTimeline(true)
        return pagFile != null
    }

    fun replaceAllImageFormTexture(textureId: Int, width: Int, height: Int, isOesTexture: Boolean) {
        val target = if (isOesTexture) GL_TEXTURE_EXTERNAL_OES else GL_TEXTURE_2D
        // The editable index is stored as -1 to mark that the single image is applied to every
        // replaceable layer.
        if (pagImage == null || mTextureId != textureId || mEditIndex != -1 || width != mLastWidth
            || height != mLastHeight
        ) {
            if (pagImage != null) {
                pagImage?.release()
            }
            pagImage = PAGImage.FromTexture(textureId, target, width, height, false)
            mTextureId = textureId
            mEditIndex = -1
            mLastWidth = width
            mLastHeight = height

            // Layers marked noReplace keep their original image.
            replaceLayers.forEach {
                pagFile?.replaceImage(it.editableIndex(), pagImage)
            }
        }
    }

    fun setProgress(position: Double) {
        pagFile?.progress = position
    }

    /**
     * Returns the width of the PAGFile.
     */
    fun width(): Int {
        return pagFile?.width() ?: 0
    }
}
