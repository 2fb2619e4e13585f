/*
 * Suspends while collecting seek events into a MediaSeekCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.mediaSeekCoroutine() {
    playerViewModel.seekEvents().collect(MediaSeekCollector(this))
}
