/*
 * Sends every layout UI state from the view model to a fresh LayoutUpdateCollector, suspending
 * while that collection runs.
 */
package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.CoroutineScope

class LayoutUpdateLauncher(
        private val activity: CollageTemplateEditActivity
    ) {
        suspend operator fun CoroutineScope.invoke() {
            activity.viewModel.uiState.collect(LayoutUpdateCollector(activity))
        }
    }
