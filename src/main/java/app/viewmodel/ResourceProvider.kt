package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The beauty panel's makeup resources: the one picked now, and the makeup values that a save keeps
 * as the user's own combination (none is held until one is set).
 */
open class ResourceProvider(application: Application) : AndroidViewModel(application) {
    private val current = MutableStateFlow<Any?>(null)
    private val combinations = MutableStateFlow<Map<String, Any>>(emptyMap())

    fun setCurrent(item: Any?) {
        current.value = item
    }

    fun combinationsFlow(): Flow<Map<String, Any>> = combinations
}
