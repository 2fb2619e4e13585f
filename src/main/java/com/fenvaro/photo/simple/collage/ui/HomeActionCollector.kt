/*
 * On each home event, calls actionToHome on the simple collage config when both configProxy and
 * its config are present; otherwise the event is dropped.
 */
package com.fenvaro.photo.simple.collage.ui

import kotlinx.coroutines.flow.FlowCollector

internal class HomeActionCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        goHome(value)
    }

    private fun goHome(unit: Unit) {
        val collageConfig = activity.configProxy?.simpleCollageConfig
        if (collageConfig != null) {
            collageConfig.actionToHome(activity)
        }
    }
}
