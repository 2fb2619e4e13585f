/*
 * Acts as a flow collector that turns each ConvertState into one call on the fragment or on its
 * template view model.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.flow.FlowCollector

private class ActionCollector(private val fragment: SimpleTemplateFragment) :
    FlowCollector<ConvertState> {

    /**
     * Emit suspends until handleAction returns, so each value is fully handled before upstream
     * sends the next.
     */
    override suspend fun emit(value: ConvertState) {
        handleAction(value)
    }

    private suspend fun handleAction(action: ConvertState) {
        when (action) {
            is ConvertState.Start -> fragment.showInterstitialAdOf()
            is ConvertState.Cancel -> fragment.getTemplateViewModelOf().cancelTemplate()
            is ConvertState.Failure -> fragment.retryLoad()
            is ConvertState.Progress -> fragment.getTemplateViewModelOf()
                .reportProgress(action.progress)

            is ConvertState.Success -> fragment.handleEditEvent(action)
        }
    }

}
