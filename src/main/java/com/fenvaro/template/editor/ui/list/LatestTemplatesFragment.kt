/*
 * Shows the latest templates from the view model's latest-templates state flow. Its loadTemplates
 * is empty, so this fragment requests no load and relies on that flow alone.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import kotlinx.coroutines.flow.StateFlow

class LatestTemplatesFragment : BaseTemplateListFragment() {

    override fun loadTemplates() {
    }

    override fun getPagingFlow(): StateFlow<ListUiState> {
        return viewModel.latestTemplates()
    }

    companion object {
        fun newInstance(themeMode: Int = 0, hideTopSpace: Boolean = false) =
            LatestTemplatesFragment().apply {
                arguments = Bundle().apply {
                    putInt("themeMode", themeMode)
                    putBoolean("isLatest", true)
                    putBoolean("hideTopSpace", hideTopSpace)
                }
            }
    }
}
