/*
 * Keeps the selected look in a StateFlow that starts as null and is replaced whole by setLookBean.
 * observeLookBean exposes that same flow as read-only. Name and loading updates are accepted but
 * have no effect.
 */
package app.keys

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import app.beauty3.LookBaseViewModel
import makeup.model.LookItem2

/**
 * A small in-memory source of truth for the currently selected look.
 */
class LookStateHolder : LookBaseViewModel() {

    private val _lookBean = MutableStateFlow<LookItem2?>(null)
    val lookBean: StateFlow<LookItem2?> = _lookBean

    override val observeLookBean: StateFlow<LookItem2?>
        get() = lookBean

    override fun setLookBean(lookBean: LookItem2) {
        _lookBean.update { lookBean }
    }

    override fun setLookName(name: String?) {
    }

    override fun setLoading(isLoading: Boolean) {
    }
}
