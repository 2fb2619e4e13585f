/*
 * A one-shot navigation event that carries the category, image id and title.
 */
package com.fenvaro.ai.images.feature.history

sealed interface HistoryEvent {
    data class NavigateToDetail(val categoryId: Long, val imageId: Long, val title: String) :
        HistoryEvent
}
