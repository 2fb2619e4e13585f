/*
 * Suspends while collecting export states into an ExportStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.exportStateCoroutine() {
    playerViewModel.exportStates().collect(ExportStateCollector(this))
}
