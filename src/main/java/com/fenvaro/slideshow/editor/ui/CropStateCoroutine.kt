/*
 * Suspends while collecting crop events into a CropStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.cropStateCoroutine() {
    playerViewModel.cropStates().collect(CropStateCollector(this))
}
