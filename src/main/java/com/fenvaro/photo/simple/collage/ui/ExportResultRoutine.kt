/*
 * Feeds the layout view model's export states into an ExportResultCollector until collection ends.
 */
package com.fenvaro.photo.simple.collage.ui

internal class ExportResultRoutine(
    private val activity: SimpleCollageActivity

) {
    suspend fun run() {
        activity.layoutViewModel.exportState.collect(ExportResultCollector(activity))
    }
}
