/*
 * Either loading or a finished, possibly empty, list of music items.
 */
package app.music.list

import com.fenvaro.music.selector.data.MusicItem

sealed interface SearchState {
    data object Loading : SearchState
    data class Success(val musicItems: List<MusicItem>) : SearchState
}
