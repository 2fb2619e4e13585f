/*
 * Suspends while collecting transition states into a TransitionStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.transitionStateCoroutine() {
    playerViewModel.transitionStates().collect(TransitionStateCollector(this))
}
