/*
 * Maps each emitted task to view model state: a non-null task becomes Loaded and null becomes
 * Empty.
 */
package com.fenvaro.ai.images.feature.history

import com.fenvaro.ai.images.data.model.HistoryTask
import kotlinx.coroutines.flow.FlowCollector

class HistoryTaskCollector(private val viewModel: AiImageHistoryViewModel) :
    FlowCollector<HistoryTask?> {

    override suspend fun emit(value: HistoryTask?) {
        viewModel.mutableState.emit(value?.let { HistoryTaskState.Loaded(it) } ?: HistoryTaskState.Empty)
    }
}
