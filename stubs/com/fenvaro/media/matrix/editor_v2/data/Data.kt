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

/** The engine's built-in transition effects, by the names the slideshow stores. */
enum class TransitionEffect {
    None, FADE_COLOR, OVER_EXPOSURE, FADE, CIRCLE, CIRCLE_OPEN, LINEAR_BLUR, DIRECTIONAL, WIPE_LEFT, WIPE_RIGHT,
    WIPE_DOWN, WIPE_UP, BOUNCE, CROSS_WARP, DIRECTIONAL_WARP, CROSS_ZOOM, TANGENT_MOTION_BLUR, ROTATE_TRANSITION,
    ROTATE_SCALE_FADE, DREAMY_ZOOM, SCALE_IN, SIMPLE_ZOOM, DREAMY, SWIRL, WIND, RANDOM_NOISEX, TV_STATIC,
    GLITCH_MEMORIES, MORPH, GLITCH_DISPLACE, BUTTERFLY_WAVE_SCRAWLER, MOSAIC_TRANSITION, HEXAGONALIZE,
    LUMINANCE_MELT, CROSS_HATCH, FILM_BURN, WATER_DROP, RIPPLE, POWER_KALEIDO, BOW_TIE_HORIZONTAL,
    BOW_TIE_VERTICAL, UNDULATING_BURN_OUT, PINWHEEL, CRAZY_PARAMETRIC_FUN, POLAR_FUNCTION, CANNABIS_LEAF,
    RANDOM_SQUARES, SQUARES_WIRE, POLKA_DOTS_CURTAIN, WINDOW_BLINDS, FLY_EYE, COLOR_DISTANCE, COORD_FROM_IN,
    PERLIN, MULTIPLY_BLEND, COLOR_PHASE, BURN, FADE_GRAY_SCALE, STEREO_VIEWER, DOORWAY, DIRECTIONAL_WIPE,
    INVERTED_PAGE_CURL, SWAP, CUBE, GRID_FLIP, WINDOW_SLICE, LEFT_RIGHT, TOP_BOTTOM, BOOK_FLIP, SQUEEZE
}

/** The engine's motion effects on a still image. */
enum class EffectType { EFFECT_NONE, EFFECT_ZOOM_SCALE, EFFECT_SCALE_DOWN }

/** Output of a composite: file path, frame size, bit rate (0: the engine chooses) and frame rate. */
class CompositeParams(
    val compositePath: String,
    val compositeSize: android.util.Size,
    val compositeBitRate: Int,
    val compositeFrameRate: Int
) {
    constructor(compositePath: String, compositeSize: android.util.Size, compositeFrameRate: Int) :
        this(compositePath, compositeSize, 0, compositeFrameRate)
}

/** A bitmap sticker placed at (x, y) with the given size and rotation. */
class StickerInfo(
    val bitmap: android.graphics.Bitmap,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val rotation: Float
)

/** A PAG sticker centred at (centerX, centerY) with the given size and rotation. */
class PagStickerInfo(val centerX: Int, val centerY: Int, val width: Int, val height: Int, val rotation: Float)
