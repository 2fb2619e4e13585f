/*
 * Holds the check-in screen state as a StateFlow that starts at CheckInIdle; reset and showError
 * replace it, so observers see only the latest value.
 */
package app.checkin

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CheckInViewModel : ViewModel() {
    private val stFlow = MutableStateFlow<CheckInViewState>(CheckInIdle)
    val state: StateFlow<CheckInViewState> = stFlow.asStateFlow()

    fun reset() {
        stFlow.value = CheckInCleared
    }

    fun showError(message: String) {
        stFlow.value = CheckInError(message)
    }
}
