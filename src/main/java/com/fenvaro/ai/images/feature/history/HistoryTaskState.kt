package com.fenvaro.ai.images.feature.history

import com.fenvaro.ai.images.data.model.HistoryTask

/** The history task screen's task: not yet looked up, not found, or loaded. */
sealed interface HistoryTaskState {
    data object Idle : HistoryTaskState

    data object Empty : HistoryTaskState

    data class Loaded(val task: HistoryTask) : HistoryTaskState
}
