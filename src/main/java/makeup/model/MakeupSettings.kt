package makeup.model

import android.content.Context
import android.util.AttributeSet

/** The skin values a look keeps. */
data class MakeupSettings(
    var eyeBright: Double = 0.0,
    var blur: Double = 0.0,
    var tooth: Double = 0.0,
    var pouch: Double = 0.0,
    var nasolabial: Double = 0.0,
    var red: Double = 0.0,
    var color: Double = 0.0,
    var sharpen: Double = 0.0
) {
    /** A look's <LookSkin …/>: each value by its field's name; one not given keeps its default. */
    constructor(context: Context, attrs: AttributeSet) : this(
        attrs.doubleValue("eyeBright", 0.0),
        attrs.doubleValue("blur", 0.0),
        attrs.doubleValue("tooth", 0.0),
        attrs.doubleValue("pouch", 0.0),
        attrs.doubleValue("nasolabial", 0.0),
        attrs.doubleValue("red", 0.0),
        attrs.doubleValue("color", 0.0),
        attrs.doubleValue("sharpen", 0.0)
    )
}
