// Stand-ins for the editor engine's components (com.fenvaro.media.matrix.editor_v2.component): they keep
// the values set on them; AVVideo reads size, rotation and duration of a media file with MediaMetadataRetriever.
package com.fenvaro.media.matrix.editor_v2.component

import android.media.MediaMetadataRetriever
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.BGType
import com.fenvaro.media.matrix.editor_v2.data.CoBundle

open class AVComponent

open class VideoBaseComponent(val path: String) : AVComponent() {
    val adjustFilters = mutableMapOf<AdjustType, CoBundle>()

    fun setAdjustFilter(type: AdjustType, bundle: CoBundle) {
        adjustFilters[type] = bundle
    }
}

class AVVideo(path: String) : VideoBaseComponent(path) {
    var background: BGType = BGType.NONE
        private set
    var sourceRotate = 0
        private set
    private var width = 0
    private var height = 0
    var durationUs = 0L
        private set

    init {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(path)
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            sourceRotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
            durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0) * 1000
            retriever.release()
        } catch (e: Exception) {
        }
    }

    fun setBackground(type: BGType) {
        background = type
    }

    fun width(): Int = width
    fun height(): Int = height

    fun nativeRemoveFromEngine() {}
}
