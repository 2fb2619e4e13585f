package com.fenvaro.slideshow.editor.data

import res.R

/**
 * A crop ratio of one media (0:0 is free), with its item size in dp and its icon (-1: none).
 */
data class CropRatio(val ratioW: Int, val ratioH: Int, val width: Float, val height: Float, val iconResId: Int)

/** The crop panel's ratios, free first. */
val CROP_OPTIONS: List<CropRatio> = listOf(
    CropRatio(0, 0, 40f, 40f, R.drawable.ic_ratio_full),
    CropRatio(1, 1, 40f, 40f, -1),
    CropRatio(9, 16, 34f, 60f, -1),
    CropRatio(16, 9, 60f, 34f, -1),
    CropRatio(3, 4, 40f, 53f, -1),
    CropRatio(4, 3, 53f, 40f, -1),
)
