/*
 * Logs each replace state from the edit view model; only success does more, refreshing the tab
 * selection and rescheduling message 0 on the fragment's handler.
 */
package com.fenvaro.template.editor.ui.simple

import android.util.Log
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment

internal suspend fun SimpleTemplateFragment.ReplaceStateJob() {
    getEditViewModelOf().replaceState().collect { state ->
        when (state) {
            is TemplateEditFragment.ReplaceState.Dynamic -> {
                val message = "DYNAMIC"
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.$message")
            }

            is TemplateEditFragment.ReplaceState.Failed -> {
                val message = "FAILED"
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.$message")
            }

            is TemplateEditFragment.ReplaceState.Replacing -> {
                val message = "REPLACING"
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.$message")
            }

            is TemplateEditFragment.ReplaceState.Success -> {
                val message = "SUCCESS"
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.$message")
                updateTabSelectionOf()
                // Dropping any pending message 0 before posting it again means successes arriving
                // within 500 ms of each other leave a single message, delivered 500 ms after the
                // last one.
                handlerOf.removeMessages(0)
                handlerOf.sendEmptyMessageDelayed(0, 500)
            }
        }
    }
}
