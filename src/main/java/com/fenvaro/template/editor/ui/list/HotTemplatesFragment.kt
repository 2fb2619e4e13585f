/*
 * Shows hot templates by handing the view model's hot-templates state flow to the base list. Its
 * loadTemplates starts no load, so content arrives only through that flow.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import kotlinx.coroutines.flow.StateFlow

class HotTemplatesFragment : BaseTemplateListFragment() {

    override fun loadTemplates() {
    }

    override fun getPagingFlow(): StateFlow<ListUiState> {
        return viewModel.hotTemplates()
    }

    companion object {
        fun newInstance(themeMode: Int = 0,
                        hideTopSpace: Boolean = false
        ) =
            HotTemplatesFragment().apply {
                arguments = Bundle().apply {
                    putInt("themeMode", themeMode)
                    putBoolean("isHot", true)
                    putBoolean("hideTopSpace", hideTopSpace)
                }
            }
    }
}
