/*
 * Collects the media view model's list states: a selection loads the chosen template, while an
 * edit state passes it to the edit view model and then loads media.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.ui.list.TemplateListFragment

private suspend fun SimpleTemplateFragment.ListStateJob() {
    getMediaViewModelOf().listState().collect { state ->
        when (state) {
            is TemplateListFragment.Selected -> {
                loadTemplateOf(getSelectTemplateOf()!!)
            }

            is TemplateListFragment.Edit -> {
                getEditViewModelOf().setTemplate(getSelectTemplateOf()!!)
                getMediaViewModelOf().loadMedia()
            }
        }
    }
}
