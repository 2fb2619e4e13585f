/*
 * Sealed set of two crop events, each carrying one SimpleMedia, so a `when` over CropEvent can be
 * exhaustive.
 */
package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.SimpleMedia

sealed interface CropEvent {

    data class Start(val simpleMedia: SimpleMedia) : CropEvent

    data class ApplyCrop(val simpleMedia: SimpleMedia) : CropEvent

}
