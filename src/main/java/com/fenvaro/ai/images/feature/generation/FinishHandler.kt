/*
 * Finishes the host activity for every Unit value it receives; the value itself carries no data
 * and is ignored.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

class FinishHandler(
    private val activity: AiImageGeneratedActivity
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        handleFinish(value)
    }

    private suspend fun handleFinish(unit: Unit) {
        activity.finish()
    }
}
