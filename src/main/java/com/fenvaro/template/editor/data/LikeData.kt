package com.fenvaro.template.editor.data

/** A liked template id and when it was liked (ms). */
data class LikeData(val id: Long, val dateTime: Long)
