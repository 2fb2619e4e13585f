/*
 * Collects the view model's edit events into a new EditEventCollector, suspending while that
 * collection runs.
 */
package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.CoroutineScope

class ToolbarStateLauncher(
        private val activity: CollageTemplateEditActivity,
    ) {
        suspend operator fun CoroutineScope.invoke() {
            activity.viewModel.events.collect(EditEventCollector(activity))
        }
    }
