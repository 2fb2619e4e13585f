package com.fenvaro.slideshow.editor.data

import androidx.annotation.DrawableRes

/** A frame ratio of the whole slideshow (width:height) with its menu icon. */
data class CanvasRatio(val widthRatio: Int, val heightRatio: Int, @DrawableRes val icon: Int)
