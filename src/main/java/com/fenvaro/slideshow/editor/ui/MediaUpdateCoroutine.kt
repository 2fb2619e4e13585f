/*
 * Reports a successful update of the media at the given index by emitting EditorEvent.Success on
 * cropChannel.
 */
package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.SimpleMedia

suspend fun mediaUpdateCoroutine(
    viewModel: SlideshowEditorViewModel,
    media: SimpleMedia,
    index: Int
) {
    viewModel.cropChannel.emit(EditorEvent.Success(media, index))
}
