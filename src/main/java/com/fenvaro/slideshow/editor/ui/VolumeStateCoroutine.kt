/*
 * Suspends while collecting volume states into a VolumeStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.volumeStateCoroutine() {
    playerViewModel.volumeStates().collect(VolumeStateCollector(this))
}
