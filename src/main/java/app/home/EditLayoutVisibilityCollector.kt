/*
 * Flow collector that turns each emitted Boolean into the edit bottom layout's visibility: true
 * makes it invisible but keeps its space, and false shows it.
 */
package app.home

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class EditLayoutVisibilityCollector(private val fragment: PhotoEditFragment) :
    FlowCollector<Boolean> {
    
    private suspend fun applyVisibility(hidden: Boolean) {
        fragment.binding.editBottomLayout.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }
    
    override suspend fun emit(value: Boolean) {
        applyVisibility(value)
    }
}
