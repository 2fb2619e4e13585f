/*
 * Applies each emitted AdjustEntity to the activity's views, then passes the same entity to the
 * layout view model's updateAdjust, in that order.
 */
package com.fenvaro.photo.simple.collage.ui

import com.fenvaro.photo.simple.collage.model.AdjustEntity
import kotlinx.coroutines.flow.FlowCollector

class AdjustCollector(private val activity: SimpleCollageActivity) : FlowCollector<AdjustEntity> {
    override suspend fun emit(value: AdjustEntity) = applyAdjust(value)

    private suspend fun applyAdjust(adjust: AdjustEntity) {
        activity.applyAdjustEntity(adjust)
        activity.layoutViewModel.updateAdjust(adjust)
    }
}
