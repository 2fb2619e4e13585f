package app.beauty3

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import makeup.model.LookItem2

/** The makeup editor's current look. */
class LookViewModel : ViewModel() {
    val selectedLook = MutableStateFlow<LookItem2?>(null)
}
