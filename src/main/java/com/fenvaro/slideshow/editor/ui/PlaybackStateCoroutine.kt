/*
 * Suspends while collecting playback events into a PlaybackStateCollector for this fragment.
 */
package com.fenvaro.slideshow.editor.ui

internal suspend fun SlideshowEditorFragment.playbackStateCoroutine() {
    playerViewModel.playbackEvents().collect(PlaybackStateCollector(this))
}
