package app.collage

import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust

// Position of the default value within [min, max], as a fraction from 0 to 1
fun CollageTemplateAdjust.toNormalized(): Float {
    // If max equals min the divisor is zero, and since the numerator is already a Float the result
    // is NaN or infinity rather than an exception.
    return (adjustType.default - adjustType.min).toFloat() / (adjustType.max - adjustType.min)
}

fun AdjustType.toNormalized(): Float {
    return (this.default - min).toFloat() / (max - min)
}

// Maps a fraction from 0 to 1 back onto [min, max]
fun AdjustType.fromNormalized(normalized: Float): Float {
    // For min -100 and max 100, 0.5 maps to 0.0 and 0.25 maps to -50.0.
    return normalized * (max - min) + min
}
