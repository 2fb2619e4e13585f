/*
 * Passes each emitted BlurParams unchanged to the activity's applyBlurParams; unlike the filter
 * and adjust collectors, it updates no view model.
 */
package com.fenvaro.photo.simple.collage.ui

import com.fenvaro.photo.simple.collage.model.BlurParams
import kotlinx.coroutines.flow.FlowCollector

class BlurParamsCollector(private val activity: SimpleCollageActivity) : FlowCollector<BlurParams> {
    override suspend fun emit(value: BlurParams) = applyBlurParams(value)

    private fun applyBlurParams(params: BlurParams) {
        activity.applyBlurParams(params)
    }
}
