package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.SimpleMedia

/**
 * Sealed, so adding a case breaks every exhaustive when over these events.
 */
sealed interface EditorEvent {

    data class Success(val simpleMedia: SimpleMedia, val addToIndex: Int) : EditorEvent

    data object Failed : EditorEvent

    /** A media's source was replaced: its path before and after, and the action that did it. */
    data class SourceChanged(val previous: String, val current: String, val action: String) : EditorEvent

}
