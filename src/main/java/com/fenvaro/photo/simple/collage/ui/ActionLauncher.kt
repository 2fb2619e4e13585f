/*
 * Collects the given DoodleEvent flow into an ActionCollector, suspending until the flow ends or
 * is cancelled.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.DoodleEvent
import kotlinx.coroutines.flow.Flow

class ActionLauncher(private val flow: Flow<DoodleEvent>, private val activity: SimpleCollageActivity) {
    suspend operator fun invoke() {
        flow.collect(ActionCollector(activity))
    }
}
