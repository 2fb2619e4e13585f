package app.collage

import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust

object AdjustUtils {
    // Position of the default value within [min, max], as a fraction from 0 to 1
    fun toNormalized(adjust: CollageTemplateAdjust): Float {
        // If max equals min the divisor is zero, and since the numerator is already a Float the result
        // is NaN or infinity rather than an exception.
        return (adjust.adjustType.default - adjust.adjustType.min).toFloat() / (adjust.adjustType.max - adjust.adjustType.min)
    }

    fun toNormalized(type: AdjustType): Float {
        return (type.default - type.min).toFloat() / (type.max - type.min)
    }

    // Maps a fraction from 0 to 1 back onto [min, max]
    fun fromNormalized(type: AdjustType, normalized: Float): Float {
        // For min -100 and max 100, 0.5 maps to 0.0 and 0.25 maps to -50.0.
        return normalized * (type.max - type.min) + type.min
    }
}
