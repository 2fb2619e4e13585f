/*
 * Each list starts as Loading and turns into Success once its query has run. All reads and writes
 * run on the IO dispatcher inside viewModelScope, so they stop when the view model is cleared.
 * Device audio comes from a fresh MediaStore query each time, and the added music from the whole
 * MusicItem table. search reruns both queries and filters the results in memory, ignoring case; a
 * newer search cancels one still running.
 */
package app.music.list

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.database2.DatabaseHolder
import com.fenvaro.music.selector.data.MusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicutils.DurationFormatter

/**
 * Music of the selector's list tabs: the device's audio files (loadMusic, musicStates) and the
 * music the user added (MusicItem table: loadMusicList, musicList, saveMusic); search(text) filters
 * both by title into searchStates and searchResults.
 */
class MusicViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = DatabaseHolder.getInstance(application).db.musicItemDao()
    private val deviceStates = MutableStateFlow<SearchState>(SearchState.Loading)
    private val deviceSearch = MutableStateFlow<SearchState>(SearchState.Loading)
    private val extraStates = MutableStateFlow<SearchState>(SearchState.Loading)
    private val extraSearch = MutableStateFlow<SearchState>(SearchState.Loading)
    private var searchJob: Job? = null

    val musicList: Flow<SearchState> = extraStates
    val searchResults: Flow<SearchState> = extraSearch

    fun musicStates(): Flow<SearchState> = deviceStates

    fun searchStates(): Flow<SearchState> = deviceSearch

    fun loadMusic() {
        viewModelScope.launch(Dispatchers.IO) { deviceStates.value = SearchState.Success(queryDevice()) }
    }

    fun loadMusicList() {
        viewModelScope.launch(Dispatchers.IO) { extraStates.value = SearchState.Success(dao.getAllRecord()) }
    }

    fun saveMusic(item: MusicItem) {
        viewModelScope.launch(Dispatchers.IO) {
            dao.insertMusicItem(item)
            // The whole table is read again after the insert, so musicList gets the new row
            // without a separate load call.
            extraStates.value = SearchState.Success(dao.getAllRecord())
        }
    }

    fun search(text: String) {
        // Cancelling first keeps an older, slower search from writing its results over a newer
        // one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // An empty text matches every title, so clearing the search lists all music again.
            val device = withContext(Dispatchers.IO) { queryDevice().filter { it.title.contains(text, true) } }
            // Device results are published before the database query starts, so the two flows
            // update one after the other.
            deviceSearch.value = SearchState.Success(device)
            val extra = withContext(Dispatchers.IO) { dao.getAllRecord().filter { it.title.contains(text, true) } }
            extraSearch.value = SearchState.Success(extra)
        }
    }

    @Suppress("DEPRECATION")
    private fun queryDevice(): List<MusicItem> {
        val items = ArrayList<MusicItem>()
        val projection = arrayOf(
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID
        )
        getApplication<Application>().contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Audio.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val durationMs = cursor.getLong(2)
                // Size is whole KB, shown as MB from 1024 KB up: 3,500,000 bytes gives 3417 KB and
                // shows as 3MB; anything under 1024 bytes shows as 0KB.
                val size = cursor.getLong(3) / 1024
                // Rows without a DATA path are skipped by continue; a missing title becomes an
                // empty string.
                items.add(MusicItem(
                    path = cursor.getString(0) ?: continue,
                    title = cursor.getString(1) ?: "",
                    duration = DurationFormatter.format(durationMs),
                    size = if (size >= 1024) "${size / 1024}MB" else "${size}KB",
                    albumId = cursor.getLong(4),
                    durationRaw = durationMs,
                ))
            }
        }
        return items
    }
}
