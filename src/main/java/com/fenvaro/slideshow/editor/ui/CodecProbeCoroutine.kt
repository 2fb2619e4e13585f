/*
 * Scans the regular codec list for the first encoder whose name starts with "OMX." and that
 * supports video/avc. It then copies that encoder's width and height alignment into
 * SlideshowEditorViewModel.ratioWidth and ratioHeight. Any RuntimeException raised while querying
 * codecs is swallowed, and the ratios keep whatever values they had.
 */
package com.fenvaro.slideshow.editor.ui

import android.media.MediaCodecInfo
import android.media.MediaCodecList

// Takes the size alignment of the first OMX H.264 encoder; keeps the current values when there is none
suspend fun codecProbeCoroutine() {
    try {
        var mediaCodecInfo: MediaCodecInfo? = null
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.apply {
            // The first match wins, and later matching encoders are never examined.
            for (element in this) {
                if (!element.isEncoder) {
                    continue
                }
                if (!element.name.startsWith("OMX.")) {
                    continue
                }
                if (!element.supportedTypes.contains("video/avc")) {
                    continue
                }
                mediaCodecInfo = element
                break
            }
        }
        // Each run block is skipped when its receiver is null, so missing capabilities leave the
        // ratios untouched.
        mediaCodecInfo?.run {
            getCapabilitiesForType("video/avc")?.run {
                videoCapabilities?.run {
                    SlideshowEditorViewModel.ratioWidth =
                        widthAlignment ?: SlideshowEditorViewModel.ratioWidth
                    SlideshowEditorViewModel.ratioHeight =
                        heightAlignment ?: SlideshowEditorViewModel.ratioHeight
                }
            }
        }
    } catch (e: RuntimeException) {
    }
}
