package effect.online.ui

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.database2.DatabaseHolder
import app.videoeditor.data.SharedPrefsDataConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Online sound effects of the selector, read from the EffectOnline tables: load() fills empty tables
 * from the effect catalogue, then emits the groups (Loaded), setGroupId(id) the effects of one group (EffectState.Success), each again on change;
 * search(text) the effects whose title contains text (searchResults).
 */
class EffectViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = DatabaseHolder.getInstance(application).db.effectOnlineDao()
    private val mutableState = MutableSharedFlow<EffectState>(replay = 1, extraBufferCapacity = 16)
    val state: SharedFlow<EffectState> = mutableState
    private val mutableSearchResults = MutableStateFlow<List<EffectOnline>>(emptyList())
    /** Effects whose title contains the last search text (EffectFragment). */
    val searchResults: StateFlow<List<EffectOnline>> = mutableSearchResults
    private var groupsJob: Job? = null
    private var searchJob: Job? = null
    private val groupJobs = HashMap<Long, Job>()

    fun load() {
        groupsJob?.cancel()
        groupsJob = viewModelScope.launch(Dispatchers.IO) {
            if (dao.countEffectOnlineGroups() == 0 || dao.countEffectOnlines() == 0) fetchCatalogue()
            dao.observeAllGroups().collect { mutableState.emit(Loaded(it)) }
        }
    }

    /** Inserts the catalogue's groups and effects; a failed fetch leaves the tables as they are. */
    private fun fetchCatalogue() {
        val app = getApplication<Application>()
        val url = SharedPrefsDataConfig(app, PreferenceManager.getDefaultSharedPreferences(app)).getRemoteAudioEffectConfigUrl(false)
        val config = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return
                Gson().fromJson(response.body!!.charStream(), EffectOnlineConfig::class.java)
            }
        } catch (e: Exception) {
            return
        }
        dao.insertGroups(config.groups)
        dao.insertEffectOnlines(config.effects)
    }

    fun search(text: String) {
        searchJob?.cancel()
        if (text.isBlank()) {
            mutableSearchResults.value = emptyList()
            return
        }
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            dao.findEffectOnlineByTitle("%$text%").collect { mutableSearchResults.value = it }
        }
    }

    fun setGroupId(groupId: Long) {
        groupJobs.remove(groupId)?.cancel()
        groupJobs[groupId] = viewModelScope.launch(Dispatchers.IO) {
            dao.findEffectOnlineByGroupId(groupId).collect { mutableState.emit(EffectState.Success(groupId, it)) }
        }
    }
}
