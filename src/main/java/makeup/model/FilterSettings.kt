/*
 * The filter a look applies, by name and strength; a catalogue entry without an intensity
 * attribute gets strength 0.
 */
package makeup.model

import android.content.Context
import android.util.AttributeSet

data class FilterSettings(val filterName: String, val intensity: Double) {
    /** A look's <LookFilter name intensity/>. */
    constructor(context: Context, attrs: AttributeSet) : this(
        attrs.getAttributeValue(null, "name").orEmpty(),
        attrs.getAttributeFloatValue(null, "intensity", 0f).toDouble()
    )
}
