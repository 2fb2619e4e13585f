/*
 * Defines the one-off events the detail view model emits: a scroll request with an item, a
 * transition-ready signal and a finish signal.
 */
package fenvaro.gallery.selector.ui.detail

import fenvaro.gallery.selector.data.MediaItem

sealed interface GallerySelectorDetailEvent{
    data class ScrollToPositionForTransition(val typeFilters: Int, val mediaItem: MediaItem): GallerySelectorDetailEvent

    data object OnTransitionItemReady: GallerySelectorDetailEvent

    data object FinishResult: GallerySelectorDetailEvent
}
