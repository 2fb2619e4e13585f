/*
 * Forwards a chosen source as TrackEvent.Success on mediaChannel, and a null name throws
 * NullPointerException before anything is emitted.
 */
package com.fenvaro.slideshow.editor.ui

import android.net.Uri

suspend fun sourceChangedCoroutine(
    viewModel: SlideshowEditorViewModel,
    id: String,
    name: String?,
    path: String,
    uri: Uri
) {
    viewModel.mediaChannel.emit(TrackEvent.Success(id, name!!, path, uri))
}
