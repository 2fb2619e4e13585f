package com.fenvaro.photos.gallery.simple.base

import androidx.appcompat.app.AppCompatActivity

/** The gallery screens' base of this package: applies the stored screen orientation. */
open class BaseGalleryActivity : AppCompatActivity() {
    /** mode is the stored "key_screen_flip", an ActivityInfo screen orientation (-1: unspecified). */
    fun applyScreenFlip(mode: Int) {
        requestedOrientation = mode
    }
}
