package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * The beauty panel's makeup resources: the one picked now, and the makeup values that a save keeps
 * as the user's own combination (none is held until one is set). For the makeup panel, its stored
 * choices (preferences "makeup_style"): the combination picked last, whether the default one is still to
 * be put on (first start), the makeup values last applied, and the version of each tab the user has seen.
 */
open class ResourceProvider(application: Application) : AndroidViewModel(application) {
    private val current = MutableStateFlow<Any?>(null)
    private val combinations = MutableStateFlow<Map<String, Any>>(emptyMap())

    fun setCurrent(item: Any?) {
        current.value = item
    }

    fun combinationsFlow(): Flow<Map<String, Any>> = combinations

    private val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val selectedItem = MutableStateFlow(prefs.getString(KEY_SELECTED, null))
    private val applyDefault = MutableStateFlow(prefs.getBoolean(KEY_APPLY_DEFAULT, true))

    val selectedItemFlow: StateFlow<String?> = selectedItem
    val applyDefaultFlow: StateFlow<Boolean> = applyDefault

    fun setApplyDefault(value: Boolean) {
        applyDefault.value = value
        prefs.edit().putBoolean(KEY_APPLY_DEFAULT, value).apply()
    }

    fun setSelection(id: String?) {
        selectedItem.value = id
        prefs.edit().putString(KEY_SELECTED, id).apply()
    }

    fun setCustomMakeups(values: Map<String, Any>) {
        combinations.value = values
        prefs.edit().putString(KEY_CUSTOM, JSONObject(values).toString()).apply()
    }

    fun markTabSeen(key: String, version: Int) {
        prefs.edit().putInt(KEY_SEEN + key, version).apply()
    }

    companion object {
        private const val PREFS = "makeup_style"
        private const val KEY_SELECTED = "selected_combination"
        private const val KEY_APPLY_DEFAULT = "apply_default"
        private const val KEY_CUSTOM = "custom_makeups"
        private const val KEY_SEEN = "tab_seen_"

        /** The version of tab [key] the user has seen (0 when none). */
        fun seenVersion(context: Context, key: String): Int =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SEEN + key, 0)
    }
}
