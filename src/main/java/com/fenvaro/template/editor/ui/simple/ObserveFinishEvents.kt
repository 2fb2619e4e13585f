/*
 * Finishes the host activity on each finish event; nothing happens once the fragment is detached.
 */
package com.fenvaro.template.editor.ui.simple

private suspend fun SimpleTemplateFragment.ObserveFinishEvents() {
    getTemplateViewModelOf().finishEvents().collect {
        activity?.finish()
    }
}
