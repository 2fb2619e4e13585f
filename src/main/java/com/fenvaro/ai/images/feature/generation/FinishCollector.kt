/*
 * Closes the activity on each event from the picker view model's finishEvents. It does this by
 * collecting that flow into a FinishHandler until the flow completes.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope

class FinishCollector(
    private val activity: AiImageGeneratedActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AiImageGeneratedActivity.getPickerViewModelOf(activity).finishEvents.collect(FinishHandler(activity))
    }
}
