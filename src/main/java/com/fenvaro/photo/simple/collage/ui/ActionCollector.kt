/*
 * Forwards each DoodleEvent collected from a flow straight to the activity's forwardDoodleEvent
 * handler.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.DoodleEvent
import kotlinx.coroutines.flow.FlowCollector

class ActionCollector(private val activity: SimpleCollageActivity) : FlowCollector<DoodleEvent> {
    override suspend fun emit(value: DoodleEvent) = activity.forwardDoodleEvent(value)
}
