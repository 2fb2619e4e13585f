package app.editor.util

import com.fenvaro.editor.simple.data.AdjustModel

/**
 * Where the slider starts for this model, as a 0..1 fraction of its type's range.
 */
val AdjustModel.defaultFraction: Float
    get() = adjustType.defaultFraction()

/** The dial position a switched-off model shows: its type's default. */
fun disabledProgress(model: AdjustModel): Float = model.defaultFraction
