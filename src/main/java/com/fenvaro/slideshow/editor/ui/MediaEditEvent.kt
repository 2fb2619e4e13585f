/*
 * Event types for media edits: set one item's transition and duration visibility, set one
 * transition on every item, or open an item for editing.
 */
package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.SimpleMedia

sealed interface MediaEditEvent {
    data class UpdateCurrent(
        val simpleMedia: SimpleMedia,
        val transition: String,
        val hideDuration: Boolean
    ) : MediaEditEvent

    data class UpdateAll(val transition: String) : MediaEditEvent

    data class Edit(val simpleMedia: SimpleMedia) : MediaEditEvent
}
