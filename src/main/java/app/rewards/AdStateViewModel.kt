/*
 * Holds a private mutable state flow seeded from InitialStateHolder.initialState and exposes it to
 * observers only as a read-only StateFlow.
 */
package app.rewards

import android.app.Application
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AdStateViewModel(private val app: Application) : ViewModel() {

    private val _state = MutableStateFlow(InitialStateHolder.initialState)
    val state = _state.asStateFlow()
}
