/*
 * Finds the preferred music track and reports it on the seek channel, downloading it first when it
 * is not already stored. Every path ends in a MusicSelected event, carrying either the track or
 * null, and a download reports DownloadProgress events before that.
 */
package com.fenvaro.slideshow.editor.ui

import download.DownloadListener
import androidx.lifecycle.viewModelScope
import com.fenvaro.slideshow.editor.data.MusicModel
import kotlinx.coroutines.launch

suspend fun SlideshowEditorViewModel.loadMusic() {
    val selected = mediaHelper.getPreferredMusic()
    if (selected == null) {
        viewModelScope.launch { seekChannel.emit(SeekEvent.MusicSelected(null)) }
        return
    }
    if (mediaHelper.isDownloaded(selected)) {
        viewModelScope.launch { seekChannel.emit(SeekEvent.MusicSelected(selected)) }
        return
    }
    // The listener methods are not suspending, so each one launches a coroutine in viewModelScope
    // to emit its event.
    mediaHelper.downloadMusic(selected, object : DownloadListener {
        override fun onSuccess(savePath: String) {
            viewModelScope.launch { seekChannel.emit(SeekEvent.MusicSelected(selected)) }
        }

        override fun onProgress(progress: Int) {
            viewModelScope.launch { seekChannel.emit(SeekEvent.DownloadProgress(progress)) }
        }

        // A failed download publishes null, the same as when nothing is selected.
        override fun onError(code: Int, msg: String) {
            viewModelScope.launch { seekChannel.emit(SeekEvent.MusicSelected(null)) }
        }
    })
}
