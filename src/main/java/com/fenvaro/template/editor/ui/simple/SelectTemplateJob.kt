/*
 * On each loaded layout config, stores its templates and selects the index of the template whose
 * id matches selectedId; other states are ignored.
 */
package com.fenvaro.template.editor.ui.simple

private suspend fun SimpleTemplateFragment.SelectTemplateJob() {
    getSimpleViewModelOf().selectTemplateFlow()
        .collect { state ->
            if (state is LayoutConfig.Loaded) {
                getSimpleViewModelOf().setTemplates(state.templates)
                if (state.templates.isNotEmpty()) {
                    val selected =
                        state.templates.firstOrNull { it.id == state.selectedId } ?: return@collect
                    val index = state.templates.indexOf(selected)
                    getSimpleViewModelOf().setSelectedIndex(index)
                }
            }
        }
}
