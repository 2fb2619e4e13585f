/*
 * Applies each emitted FilterEntity to the activity's views, then passes the same entity to the
 * layout view model's updateFilter, in that order.
 */
package com.fenvaro.photo.simple.collage.ui

import com.fenvaro.photo.simple.collage.model.FilterEntity
import kotlinx.coroutines.flow.FlowCollector

class FilterCollector(private val activity: SimpleCollageActivity) : FlowCollector<FilterEntity> {
    override suspend fun emit(value: FilterEntity) = applyFilter(value)

    private suspend fun applyFilter(filter: FilterEntity) {
        activity.applyFilterEntity(filter)
        activity.layoutViewModel.updateFilter(filter)
    }
}
