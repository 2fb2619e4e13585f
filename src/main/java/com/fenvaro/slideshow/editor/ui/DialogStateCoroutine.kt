/*
 * Suspends while collecting dialog events into a DialogStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.dialogStateCoroutine() {
    playerViewModel.dialogStates().collect(DialogStateCollector(this))
}
