// Stand-ins for the editor engine's data types (com.fenvaro.media.matrix.editor_v2.data): background
// type, adjust types and the parameter bundle handed to a component.
package com.fenvaro.media.matrix.editor_v2.data

enum class BGType { NONE }

/** Adjust types with the engine's value range and neutral default, as fractions of the slider. */
enum class AdjustType(val min: Float, val max: Float, val default: Float) {
    ADJUST_BRIGHTNESS(0f, 1f, 0.5f), ADJUST_CONTRAST(0f, 1f, 0.5f), ADJUST_SATURATION(0f, 1f, 0.5f),
    ADJUST_EXPOSURE(0f, 1f, 0.5f), ADJUST_HIGH_LIGHT(-1f, 1f, 0.5f), ADJUST_SHADOW(-1f, 1f, 0.5f),
    ADJUST_COLOR_TEMPERATURE(0f, 1f, 0.5f), ADJUST_HUE(0f, 1f, 0f), ADJUST_SHARPEN(0f, 1f, 0f),
    ADJUST_VIVIDNESS(0f, 1f, 0f), ADJUST_GRAIN(0f, 1f, 0f), ADJUST_BLUR(0f, 1f, 0f),
    ADJUST_BLACK_WHITE(0f, 1f, 0f), ADJUST_GAMMA(0f, 1f, 0.5f), ADJUST_RGB(0f, 2f, 1f)
}

class CoBundle {
    val values = mutableMapOf<String, Any>()

    fun putFloat(key: String, value: Float) {
        values[key] = value
    }

    fun getFloat(key: String): Float? = values[key] as? Float
}

fun putIntensity(bundle: CoBundle, intensity: Float) {
    bundle.values["intensity"] = intensity
}

fun putRGB(bundle: CoBundle, r: Float, g: Float, b: Float) {
    bundle.values["r"] = r
    bundle.values["g"] = g
    bundle.values["b"] = b
}
