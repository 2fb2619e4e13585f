/*
 * Sends every export state from the view model to a fresh ExportResultCollector, suspending while
 * the collection runs.
 */
package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.CoroutineScope

class ExportResultLauncher(
        private val activity: CollageTemplateEditActivity
    ) {
        suspend operator fun CoroutineScope.invoke() {
            activity.viewModel.exportState.collect(ExportResultCollector(activity))
        }
    }
