package app.music.editor

import com.fenvaro.template.editor.data.MusicModel

/** The editor music panel's track list: loading, then the catalogue's tracks. */
sealed interface MusicListState {
    data object Loading : MusicListState
    data class Loaded(val items: List<MusicModel>) : MusicListState
}
