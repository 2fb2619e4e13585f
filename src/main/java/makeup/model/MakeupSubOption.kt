/*
 * Builds one makeup sub-option from XML attributes read through the MakeupSubOption styleable, all
 * inside the constructor. It requires a key, reads name, icon and selectable, then takes one
 * primary color, up to two extra eye colors and any clear flags. Colors go both into an ordered
 * list exposed as colorArray and, as Double, into values under fixed string keys. Clear flags go
 * into values as Boolean. The typed array is recycled on the throwing path and at the normal end.
 */
package makeup.model

import com.fenvaro.assemble.R
import android.content.Context
import android.util.AttributeSet
import android.view.InflateException

/**
 * parentKey is stored as given and not read anywhere in this class.
 */
class MakeupSubOption constructor(context: Context, attrs: AttributeSet, val parentKey: String) {
    val key: String
    /**
     * Zero when the name attribute is not a resource reference; name below holds the string text
     * in either case.
     */
    val nameResId: Int
    val name: String?
    val iconVisible: Boolean
    /**
     * Zero when no icon is set; iconVisible records whether the attribute was present at all.
     */
    val iconResId: Int
    private val valueMap: MutableMap<String, Any> = mutableMapOf()
    /**
     * Ordered with the primary color first, then eyeColor2 and eyeColor3 when they are non-zero.
     */
    private val colorList: MutableList<Int> = mutableListOf()
    val values: Map<String, Any>
        get() = valueMap
    /**
     * Builds a new array on every read, so callers can change it without touching colorList.
     */
    val colorArray: IntArray
        get() = colorList.toIntArray()
    val selectable: Boolean

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MakeupSubOption, 0, 0)
        // A missing key throws, while a key that is present but reads back null becomes an empty
        // string.
        if (array.hasValue(R.styleable.MakeupSubOption_key)) {
            key = array.getString(R.styleable.MakeupSubOption_key) ?: ""
        } else {
            // Recycled here because the throw below leaves before the recycle at the end of init.
            array.recycle()
            throw InflateException("MakeupSubOption need a [key]!!")
        }
        nameResId = array.getResourceId(R.styleable.MakeupSubOption_name, 0)
        name = array.getString(R.styleable.MakeupSubOption_name)
        iconVisible = array.hasValue(R.styleable.MakeupSubOption_icon)
        iconResId = array.getResourceId(R.styleable.MakeupSubOption_icon, 0)
        // Only the first present attribute in this chain is read, in the order lip, blusher,
        // pupil, eyeBrow, eyelash, eyeLiner, eye, foundation, highlight, shadow. For example, with
        // both lipColor and eyeColor set, only makeup_lip_color is stored. The signed ARGB int
        // becomes a Double, so opaque black 0xFF000000 is stored as -1.6777216E7.
        if (array.hasValue(R.styleable.MakeupSubOption_lipColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_lipColor, 0)
            colorList.add(color)
            valueMap["makeup_lip_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_blusherColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_blusherColor, 0)
            colorList.add(color)
            valueMap["makeup_blusher_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_pupilColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_pupilColor, 0)
            colorList.add(color)
            valueMap["makeup_pupil_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_eyeBrowColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyeBrowColor, 0)
            colorList.add(color)
            valueMap["makeup_eyeBrow_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_eyelashColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyelashColor, 0)
            colorList.add(color)
            valueMap["makeup_eyelash_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_eyeLinerColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyeLinerColor, 0)
            colorList.add(color)
            valueMap["makeup_eyeLiner_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_eyeColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyeColor, 0)
            colorList.add(color)
            valueMap["makeup_eye_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_foundationColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_foundationColor, 0)
            colorList.add(color)
            valueMap["makeup_foundation_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_highlightColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_highlightColor, 0)
            colorList.add(color)
            valueMap["makeup_highlight_color"] = color.toDouble()
        } else if (array.hasValue(R.styleable.MakeupSubOption_shadowColor)) {
            val color = array.getColor(R.styleable.MakeupSubOption_shadowColor, 0)
            colorList.add(color)
            valueMap["makeup_shadow_color"] = color.toDouble()
        }
        // Read independently of the chain above. A zero color stays out of colorList, but it is
        // still written to values as 0.0.
        if (array.hasValue(R.styleable.MakeupSubOption_eyeColor2)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyeColor2, 0)
            if (color != 0) {
                colorList.add(color)
            }
            valueMap["makeup_eye_color2"] = color.toDouble()
        }
        // Follows the same rule as eyeColor2 and is appended after it.
        if (array.hasValue(R.styleable.MakeupSubOption_eyeColor3)) {
            val color = array.getColor(R.styleable.MakeupSubOption_eyeColor3, 0)
            if (color != 0) {
                colorList.add(color)
            }
            valueMap["makeup_eye_color3"] = color.toDouble()
        }
        selectable = array.getBoolean(R.styleable.MakeupSubOption_selectable, false)
        // Each clear flag gets an entry only when its attribute is present, so an absent flag
        // leaves no key rather than false.
        if (array.hasValue(R.styleable.MakeupSubOption_clearLipStick)) {
            valueMap["clear_lip_stick"] = array.getBoolean(R.styleable.MakeupSubOption_clearLipStick, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearBlusher)) {
            valueMap["clear_blusher"] = array.getBoolean(R.styleable.MakeupSubOption_clearBlusher, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearEyePupil)) {
            valueMap["clear_eye_pupil"] = array.getBoolean(R.styleable.MakeupSubOption_clearEyePupil, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearEyeBrow)) {
            valueMap["clear_eye_brow"] = array.getBoolean(R.styleable.MakeupSubOption_clearEyeBrow, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearEyeShadow)) {
            valueMap["clear_eye_shadow"] = array.getBoolean(R.styleable.MakeupSubOption_clearEyeShadow, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearEyeLiner)) {
            valueMap["clear_eye_liner"] = array.getBoolean(R.styleable.MakeupSubOption_clearEyeLiner, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearEyeLash)) {
            valueMap["clear_eye_lash"] = array.getBoolean(R.styleable.MakeupSubOption_clearEyeLash, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearFoundation)) {
            valueMap["clear_foundation"] = array.getBoolean(R.styleable.MakeupSubOption_clearFoundation, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearHighLight)) {
            valueMap["clear_high_light"] = array.getBoolean(R.styleable.MakeupSubOption_clearHighLight, false)
        }
        if (array.hasValue(R.styleable.MakeupSubOption_clearShadow)) {
            valueMap["clear_shadow"] = array.getBoolean(R.styleable.MakeupSubOption_clearShadow, false)
        }
        // Normal exit; the missing-key path has already recycled the array before throwing.
        array.recycle()
    }

    /** Whether this option stands for "none" (the key "none"). */
    fun isNone(): Boolean = key == NONE

    companion object {
        const val NONE = "none"
    }
}
