/*
 * Defines the catalogue of slideshow transitions. Each effect name is paired with a drawable id,
 * and the pairs are grouped into six category lists. Those lists are exposed both in order and
 * flattened into a name-to-drawable lookup. Duration bounds and the default sit alongside in one
 * shared unit, and the name "None" stands for no effect.
 */
package com.fenvaro.slideshow.editor.data

import resources.DrawableIds

object Transitions {
    /**
     * The default sits inside the bounds: five times the minimum and one fifth of the maximum.
     */
    const val TRANSITION_DEFAULT_DURATION = 1_000_000L

    /**
     * This is the only mixed-case key. It is also the first pair of the first category, so it
     * heads both the ordered lists and the map's iteration order.
     */
    const val TRANSITION_EFFECT_NONE = "None"

    const val TRANSITION_MAX_DURATION = 5_000_000L

    /**
     * With the maximum this gives a range of 200_000 to 5_000_000; nothing in this object clamps a
     * duration to it.
     */
    const val TRANSITION_MIN_DURATION = 200_000L

    /**
     * Each category is a list of name-to-drawable pairs whose order is the order within that
     * category. Names must stay unique across all categories, because building the map keeps only
     * the last pair for a repeated name.
     */
    private val BASE_TRANSITIONS = listOf(
        TRANSITION_EFFECT_NONE to DrawableIds.none,

        "FADE_COLOR" to DrawableIds.fadeColor,
        "OVER_EXPOSURE" to DrawableIds.overExposure,
        "FADE" to DrawableIds.fade,
        "CIRCLE" to DrawableIds.circle,
        "CIRCLE_OPEN" to DrawableIds.circleOpen,
        "LINEAR_BLUR" to DrawableIds.linearBlur,
        "DIRECTIONAL" to DrawableIds.directional,
        "WIPE_LEFT" to DrawableIds.wipeLeft,
        "WIPE_RIGHT" to DrawableIds.wipeRight,
        "WIPE_DOWN" to DrawableIds.wipeDown,
        "WIPE_UP" to DrawableIds.wipeUp,
        "BOUNCE" to DrawableIds.bounce,
    )

    private val ADVANCE_TRANSITIONS = listOf(
        "CROSS_WARP" to DrawableIds.crossWarp,
        "DIRECTIONAL_WARP" to DrawableIds.directionalWarp,
        "CROSS_ZOOM" to DrawableIds.crossZoom,
        "TANGENT_MOTION_BLUR" to DrawableIds.tangentMotionBlur,
        "ROTATE_TRANSITION" to DrawableIds.rotateTransition,
        "ROTATE_SCALE_FADE" to DrawableIds.rotateScaleFade,
        "DREAMY_ZOOM" to DrawableIds.dreamyZoom,
        "SCALE_IN" to DrawableIds.scaleIn,
        "SIMPLE_ZOOM" to DrawableIds.simpleZoom,
        "DREAMY" to DrawableIds.dreamy,
        "SWIRL" to DrawableIds.swirl,
        "WIND" to DrawableIds.wind,
    )

    private val GLITCH_TRANSITIONS = listOf(
        "RANDOM_NOISEX" to DrawableIds.randomNoisex,
        "TV_STATIC" to DrawableIds.tvStatic,
        "GLITCH_MEMORIES" to DrawableIds.glitchMemories,
        "MORPH" to DrawableIds.morph,
        "GLITCH_DISPLACE" to DrawableIds.glitchDisplace,
        "BUTTERFLY_WAVE_SCRAWLER" to DrawableIds.butterflyWaveScrawler,
        "MOSAIC_TRANSITION" to DrawableIds.mosaicTransition,
        "HEXAGONALIZE" to DrawableIds.hexagonalize,
        "LUMINANCE_MELT" to DrawableIds.luminanceMelt,
        "CROSS_HATCH" to DrawableIds.crossHatch,
        "FILM_BURN" to DrawableIds.filmBurn,
    )

    private val TRANSFORM_TRANSITIONS = listOf(
        "WATER_DROP" to DrawableIds.waterDrop,
        "RIPPLE" to DrawableIds.ripple,
        "POWER_KALEIDO" to DrawableIds.powerKaleido,
        "BOW_TIE_HORIZONTAL" to DrawableIds.bowTieHorizontal,
        "BOW_TIE_VERTICAL" to DrawableIds.bowTieVertical,
        "UNDULATING_BURN_OUT" to DrawableIds.undulatingBurnOut,
        "PINWHEEL" to DrawableIds.pinwheel,
        "CRAZY_PARAMETRIC_FUN" to DrawableIds.crazyParametricFun,
        "POLAR_FUNCTION" to DrawableIds.polarFunction,
        "CANNABIS_LEAF" to DrawableIds.cannabisLeaf,
    )

    private val PENETRATION_TRANSITIONS = listOf(
        "RANDOM_SQUARES" to DrawableIds.randomSquares,
        "SQUARES_WIRE" to DrawableIds.squaresWire,
        "POLKA_DOTS_CURTAIN" to DrawableIds.polkaDotsCurtain,
        "WINDOW_BLINDS" to DrawableIds.windowBlinds,
        "FLY_EYE" to DrawableIds.flyEye,
        "COLOR_DISTANCE" to DrawableIds.colorDistance,
        "COORD_FROM_IN" to DrawableIds.coordFromIn,
        "PERLIN" to DrawableIds.perlin,
        "MULTIPLY_BLEND" to DrawableIds.multiplyBlend,
        "COLOR_PHASE" to DrawableIds.colorPhase,
        "BURN" to DrawableIds.burn,
        "FADE_GRAY_SCALE" to DrawableIds.fadeGrayScale,
    )

    private val SLICE_TRANSITIONS = listOf(
        "STEREO_VIEWER" to DrawableIds.stereoViewer,
        "DOORWAY" to DrawableIds.doorway,
        "DIRECTIONAL_WIPE" to DrawableIds.directionalWipe,
        "INVERTED_PAGE_CURL" to DrawableIds.invertedPageCurl,
        "SWAP" to DrawableIds.swap,
        "CUBE" to DrawableIds.cube,
        "GRID_FLIP" to DrawableIds.gridFlip,
        "WINDOW_SLICE" to DrawableIds.windowSlice,
        "LEFT_RIGHT" to DrawableIds.leftRight,
        "TOP_BOTTOM" to DrawableIds.topBottom,
        "BOOK_FLIP" to DrawableIds.bookFlip,
        "SQUEEZE" to DrawableIds.squeeze,
    )

    /**
     * The outer order is the category order, base first and slice last, and each category stays a
     * separate inner list rather than being merged.
     */
    val TRANSITION_LIST = listOf(
        BASE_TRANSITIONS,
        ADVANCE_TRANSITIONS,
        GLITCH_TRANSITIONS,
        TRANSFORM_TRANSITIONS,
        PENETRATION_TRANSITIONS,
        SLICE_TRANSITIONS,

    )

    /**
     * Flattening concatenates the six lists in that order, then toMap builds a lookup keyed by
     * name. Since no name repeats, every pair becomes one entry: "FADE" resolves to
     * DrawableIds.fade, while "FADE_COLOR" stays a separate key.
     */
    val TRANSITION_MAP = TRANSITION_LIST.flatMap { it }.toMap()
}
