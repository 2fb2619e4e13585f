package com.fenvaro.ai.images.feature.history

sealed interface HistoryNavigation {
    /**
     * UI request; the view model adds categoryId before emitting HistoryEvent.
     */
    data class NavigateToDetail(val imageId: Long, val title: String) : HistoryNavigation
}
