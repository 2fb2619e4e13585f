package app.beauty3

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import makeup.model.LookItem2

/**
 * The look picker's selection state: the look the picker shows, whether the pick was confirmed, the state
 * saved before the first pick, and the look waiting for Apply.
 */
abstract class LookBaseViewModel : ViewModel() {
    abstract val observeLookBean: StateFlow<LookItem2?>

    abstract fun setLookBean(lookBean: LookItem2)

    abstract fun setLookName(name: String?)

    abstract fun setLoading(isLoading: Boolean)

    private var confirmed = false
    private var snapshot: LookItem2? = null
    private val pendingItem = MutableStateFlow<LookItem2?>(null)

    fun setConfirmed(confirmed: Boolean) {
        this.confirmed = confirmed
    }

    fun saveSnapshot(snapshot: LookItem2) {
        this.snapshot = snapshot
    }

    fun pendingItem(): StateFlow<LookItem2?> = pendingItem

    fun setPendingItem(item: LookItem2?) {
        pendingItem.value = item
    }
}
