package resources

import com.fenvaro.assemble.R

/** Drawable ids of the slideshow editor's transition icons, by the names the code reads. */
object DrawableIds {
    val fadeColor = R.drawable.transition_fade_color
    val overExposure = R.drawable.transition_over_exposure
    val fade = R.drawable.transition_fade
    val circle = R.drawable.transition_circle
    val circleOpen = R.drawable.transition_circle_open
    val linearBlur = R.drawable.transition_linear_blur
    val directional = R.drawable.transition_directional
    val wipeLeft = R.drawable.transition_wipe_left
    val wipeRight = R.drawable.transition_wipe_right
    val wipeDown = R.drawable.transition_wipe_down
    val wipeUp = R.drawable.transition_wipe_up
    val bounce = R.drawable.transition_bounce
    val crossWarp = R.drawable.transition_cross_warp
    val directionalWarp = R.drawable.transition_directional_warp
    val crossZoom = R.drawable.transition_cross_zoom
    val tangentMotionBlur = R.drawable.transition_tangent_motion_blur
    val rotateTransition = R.drawable.transition_rotate_transition
    val rotateScaleFade = R.drawable.transition_rotate_scale_fade
    val dreamyZoom = R.drawable.transition_dreamy_zoom
    val scaleIn = R.drawable.transition_scale_in
    val simpleZoom = R.drawable.transition_simple_zoom
    val dreamy = R.drawable.transition_dreamy
    val swirl = R.drawable.transition_swirl
    val wind = R.drawable.transition_wind
    val randomNoisex = R.drawable.transition_random_noisex
    val tvStatic = R.drawable.transition_tv_static
    val glitchMemories = R.drawable.transition_glitch_memories
    val morph = R.drawable.transition_morph
    val glitchDisplace = R.drawable.transition_glitch_displace
    val butterflyWaveScrawler = R.drawable.transition_butterfly_wave_scrawler
    val mosaicTransition = R.drawable.transition_mosaic_transition
    val hexagonalize = R.drawable.transition_hexagonalize
    val luminanceMelt = R.drawable.transition_luminance_melt
    val crossHatch = R.drawable.transition_cross_hatch
    val filmBurn = R.drawable.transition_film_burn
    val waterDrop = R.drawable.transition_water_drop
    val ripple = R.drawable.transition_ripple
    val powerKaleido = R.drawable.transition_power_kaleido
    val bowTieHorizontal = R.drawable.transition_bow_tie_horizontal
    val bowTieVertical = R.drawable.transition_bow_tie_vertical
    val undulatingBurnOut = R.drawable.transition_undulating_burn_out
    val pinwheel = R.drawable.transition_pinwheel
    val crazyParametricFun = R.drawable.transition_crazy_parametric_fun
    val polarFunction = R.drawable.transition_polar_function
    val cannabisLeaf = R.drawable.transition_cannabis_leaf
    val randomSquares = R.drawable.transition_random_squares
    val squaresWire = R.drawable.transition_squares_wire
    val polkaDotsCurtain = R.drawable.transition_polka_dots_curtain
    val windowBlinds = R.drawable.transition_window_blinds
    val flyEye = R.drawable.transition_fly_eye
    val colorDistance = R.drawable.transition_color_distance
    val coordFromIn = R.drawable.transition_coord_from_in
    val perlin = R.drawable.transition_perlin
    val multiplyBlend = R.drawable.transition_multiply_blend
    val colorPhase = R.drawable.transition_color_phase
    val burn = R.drawable.transition_burn
    val fadeGrayScale = R.drawable.transition_fade_gray_scale
    val stereoViewer = R.drawable.transition_stereo_viewer
    val doorway = R.drawable.transition_doorway
    val directionalWipe = R.drawable.transition_directional_wipe
    val invertedPageCurl = R.drawable.transition_inverted_page_curl
    val swap = R.drawable.transition_swap
    val cube = R.drawable.transition_cube
    val gridFlip = R.drawable.transition_grid_flip
    val windowSlice = R.drawable.transition_window_slice
    val leftRight = R.drawable.transition_left_right
    val topBottom = R.drawable.transition_top_bottom
    val bookFlip = R.drawable.transition_book_flip
    val squeeze = R.drawable.transition_squeeze
    val none = R.drawable.transition_none
}
