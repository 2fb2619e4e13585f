/*
 * Shows one template group's list by picking that group's state flow from the view model's
 * groupTemplates map by groupId. Its loadTemplates starts no load.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TemplateGroupFragment : BaseTemplateListFragment() {

    override fun loadTemplates() {
    }

    /**
     * A groupId of -1 counts as no group. For example, groupId 5 with no map entry also falls
     * back, and each fallback is a fresh flow that never changes.
     */
    override fun getPagingFlow(): StateFlow<ListUiState> {
        // Fall back to an empty state when the group has no flow of its own
        return if (groupId != -1L && viewModel.groupTemplates()[groupId] != null) viewModel.groupTemplates()[groupId] as StateFlow<ListUiState>
        else MutableStateFlow(ListUiState.Empty)
    }

    companion object {
        fun newInstance(
            themeMode: Int = 0,
            groupId: Long,
            hideTopSpace: Boolean = false
        ) =
            TemplateGroupFragment().apply {
                arguments = Bundle().apply {
                    putInt("themeMode", themeMode)
                    putLong("groupId", groupId)
                    putBoolean("hideTopSpace", hideTopSpace)
                }
            }
    }
}
