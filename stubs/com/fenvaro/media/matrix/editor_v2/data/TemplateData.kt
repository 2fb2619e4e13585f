// Stand-ins for the editor engine's PAG template slots (com.fenvaro.media.matrix.editor_v2.data): an
// editable image layer with the media put into it, and an editable text layer, whose time and location
// tags (the layer's marker comment, e.g. {"Time":"yyyy.MM.dd","fromLayer":0}) fill its text.
package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.RectF
import org.json.JSONObject
import org.libpag.PAGImageLayer
import org.libpag.PAGScaleMode
import org.libpag.PAGTextLayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TemplateImage(
    var materialLayer: PAGImageLayer,
    var duration: Long,
    var startTime: Long,
    var width: Int,
    var height: Int,
    var replaceFilePath: String? = null,
    var replaceFileMime: String? = null,
    var scaleMode: Int = PAGScaleMode.LetterBox,
    var scale: Float = 1f,
    var translationX: Float = 0f,
    var translationY: Float = 0f
) {
    fun endTime(): Long = startTime + duration
}

class TemplateText(
    val textLayer: PAGTextLayer,
    val duration: Long,
    var startTime: Long,
    val name: String,
    val bounds: RectF,
    val tag: String? = null,
    val isLocation: Boolean = false
) {
    var text: String = ""

    private val tagJson: JSONObject? = tag?.let { runCatching { JSONObject(it) }.getOrNull() }

    /** Index of the image layer whose file date fills this text; -1 when the date is today's. */
    val fromLayerIndex: Int = tagJson?.optInt("fromLayer", -1) ?: -1

    val isFromSystem: Boolean get() = !isLocation && fromLayerIndex < 0

    fun setTextFromDate(date: Date) {
        val pattern = tagJson?.optString("Time")?.takeIf { it.isNotEmpty() }
            ?: tagJson?.optString("Month")?.takeIf { it.isNotEmpty() }
            ?: if (tag?.contains("Month", true) == true) "MMM" else "yyyy.MM.dd"
        setLayerText(SimpleDateFormat(pattern, Locale.getDefault()).format(date))
    }

    fun setLocation(location: String) = setLayerText(location)

    private fun setLayerText(value: String) {
        text = value
        textLayer.setText(value)
    }
}
