/*
 * Handles each export state emitted by the edit view model. Progress updates go to the helper view
 * model. Failure and success both end the editor's exporting mode, then either report the failure
 * or show the saved result.
 */
package com.fenvaro.collage.template.ui.edit

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import resources.R

class ExportResultCollector(
        private val activity: CollageTemplateEditActivity,
    ) : FlowCollector<ExportState> {
        /** 导出状态变更回调，处理处理中/成功/失败三种状态 */
        suspend fun handleExportState(state: ExportState) {
            when (state) {
                is ExportState.ExportProcessing -> {
                    activity.helperViewModel.updateProgress(state.progress)
                }

                is ExportState.ExportFailure -> {
                    // Both terminal branches clear the editor's exporting flag before notifying
                    // the helper view model.
                    activity.binding.editorView.setExporting(false)
                    Toast.makeText(activity, R.string.export_failed, Toast.LENGTH_SHORT).show()
                    activity.helperViewModel.cancelExport()
                    return
                }

                is ExportState.ExportSuccess -> {
                    activity.binding.editorView.setExporting(false)
                    // The result is always labeled as a JPEG image, whatever the path's extension.
                    activity.helperViewModel.showResult(state.path, state.uri, "image/jpeg")
                }
            }
        }

        override suspend fun emit(value: ExportState) {
            handleExportState(value)
        }
    }
