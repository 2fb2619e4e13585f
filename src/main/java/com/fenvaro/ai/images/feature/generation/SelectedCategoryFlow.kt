/*
 * Views a GenerationUiState flow as a flow of category-id lists. Each collect call collects the
 * wrapped flow, with the downstream collector wrapped in CategoryListCollector.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedCategoryFlow(
    private val flow: Flow<GenerationUiState>
) : Flow<List<Long>> {

    override suspend fun collect(collector: FlowCollector<List<Long>>) {
        flow.collect(CategoryListCollector(collector))
    }
}
