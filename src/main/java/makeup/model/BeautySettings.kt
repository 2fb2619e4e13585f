package makeup.model

import android.content.Context
import android.util.AttributeSet

/** The face-shape values a look keeps; two-sided sliders rest at 0.5 (app.beauty.BeautyPresets). */
data class BeautySettings(
    var mouth: Double = 0.5,
    var eyeEnlarging: Double = 0.0,
    var nose: Double = 0.0,
    var faceThree: Double = 0.0,
    var lowerJaw: Double = 0.0,
    var lipThick: Double = 0.5,
    var longNose: Double = 0.5,
    var cheekSmall: Double = 0.0,
    var cheekThinning: Double = 0.0,
    var eyeLid: Double = 0.0,
    var eyeSpace: Double = 0.5,
    var philtrum: Double = 0.5,
    var eyeCircle: Double = 0.0,
    var browHeight: Double = 0.5,
    var eyeHeight: Double = 0.5,
    var cheekNarrow: Double = 0.0,
    var browSpace: Double = 0.5,
    var browThick: Double = 0.5,
    var eyeRotate: Double = 0.5,
    var cheekShort: Double = 0.0,
    var cheekV: Double = 0.0,
    var forehead: Double = 0.5,
    var smile: Double = 0.0,
    var canthus: Double = 0.0,
    var chin: Double = 0.5,
    var cheekbones: Double = 0.0
) {
    /** A look's <LookShape …/>: each value by its field's name; one not given keeps its default. */
    constructor(context: Context, attrs: AttributeSet) : this(
        attrs.doubleValue("mouth", 0.5),
        attrs.doubleValue("eyeEnlarging", 0.0),
        attrs.doubleValue("nose", 0.0),
        attrs.doubleValue("faceThree", 0.0),
        attrs.doubleValue("lowerJaw", 0.0),
        attrs.doubleValue("lipThick", 0.5),
        attrs.doubleValue("longNose", 0.5),
        attrs.doubleValue("cheekSmall", 0.0),
        attrs.doubleValue("cheekThinning", 0.0),
        attrs.doubleValue("eyeLid", 0.0),
        attrs.doubleValue("eyeSpace", 0.5),
        attrs.doubleValue("philtrum", 0.5),
        attrs.doubleValue("eyeCircle", 0.0),
        attrs.doubleValue("browHeight", 0.5),
        attrs.doubleValue("eyeHeight", 0.5),
        attrs.doubleValue("cheekNarrow", 0.0),
        attrs.doubleValue("browSpace", 0.5),
        attrs.doubleValue("browThick", 0.5),
        attrs.doubleValue("eyeRotate", 0.5),
        attrs.doubleValue("cheekShort", 0.0),
        attrs.doubleValue("cheekV", 0.0),
        attrs.doubleValue("forehead", 0.5),
        attrs.doubleValue("smile", 0.0),
        attrs.doubleValue("canthus", 0.0),
        attrs.doubleValue("chin", 0.5),
        attrs.doubleValue("cheekbones", 0.0)
    )
}

/** An attribute's value as a Double, [default] when it is absent. */
internal fun AttributeSet.doubleValue(name: String, default: Double): Double =
    getAttributeValue(null, name)?.toDouble() ?: default
