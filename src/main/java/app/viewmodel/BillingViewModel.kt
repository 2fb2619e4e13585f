package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The screen's bottom inset, which the sticker grids keep their last row clear of. */
class BillingViewModel : ViewModel() {
    class UiState(val bottomInset: Int = 0)

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state
}
