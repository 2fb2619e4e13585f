package app.music.online

import com.fenvaro.music.selector.data.MusicOnline

sealed interface ListState {
    data object Loading : ListState
    /**
     * Carries a group id, a tag and the tracks of one list.
     */
    data class Loaded(val groupId: Long, val tag: String, val data: List<MusicOnline>) : ListState
}
