package com.fenvaro.editor.simple.data

/** A crop choice: its ratio (0:0 is free), the size of its button (dp) and its icon (-1: none). */
data class CropRatio(val ratioW: Int, val ratioH: Int, val width: Int, val height: Int, val iconResId: Int = -1)

/** The crop panel's ratios: free first, then the fixed ones. */
val CROP_OPTIONS = listOf(
    CropRatio(0, 0, 40, 40, res.R.drawable.ic_shape_free),
    CropRatio(1, 1, 40, 40),
    CropRatio(3, 4, 36, 48),
    CropRatio(4, 3, 48, 36),
    CropRatio(9, 16, 32, 56),
    CropRatio(16, 9, 56, 32),
)
