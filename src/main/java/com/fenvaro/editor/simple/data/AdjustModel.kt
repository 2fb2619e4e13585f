package com.fenvaro.editor.simple.data

import com.fenvaro.collage.template.data.model.AdjustType

/**
 * One adjustment in the list: its type, the slider position as a 0..1 fraction of the type's
 * range, and whether it is applied.
 */
data class AdjustModel(
    val adjustType: AdjustType,
    var progress: Float,
    var isEnable: Boolean = false
)
