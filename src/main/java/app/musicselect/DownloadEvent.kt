/*
 * Events for one MusicModel download: start, percentage progress, success with a saved path, or
 * failure. The music adapter applies them as partial-bind payloads.
 */
package app.musicselect

import com.fenvaro.template.editor.data.MusicModel

sealed interface DownloadEvent {
    data class Start(val musicModel: MusicModel) : DownloadEvent
    data class Progress(val musicModel: MusicModel, val progress: Int) : DownloadEvent
    data class Success(val musicModel: MusicModel, val savePath: String) : DownloadEvent
    data class Failed(val musicModel: MusicModel) : DownloadEvent
}
