package adjust

import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.photo.simple.collage.model.AdjustEntity

/** Converts between an adjustment's 0..1 slider value and its type's min..max range. */
object AdjustValueHelper {
    /** The 0..1 position of the type's default: 0.5 for -100..100, 0 for 0..100. */
    fun defaultProgress(type: AdjustType): Float =
        (type.default - type.min).toFloat() / (type.max - type.min)

    /** The slider value an entity shows: its own when switched on, else its type's default. */
    fun entityProgress(entity: AdjustEntity): Float =
        if (entity.isEnable) entity.progress else defaultProgress(entity.adjustType)

    /** A 0..1 slider value in the type's own units, e.g. 0.75 on -100..100 gives 50. */
    fun toProgress(type: AdjustType, progress: Float): Float =
        type.min + progress * (type.max - type.min)

    /** The pipeline value of an adjustment that is switched off: its type's neutral default. */
    fun computeIntensity(adjust: AdjustEntity): Float = defaultProgress(adjust.adjustType)
}
