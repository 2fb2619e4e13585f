/*
 * Describes the four download events for one MusicModel: started, integer progress, finished with
 * a saved path, and failed. MusicSelectAdapter receives them as partial-update payloads.
 */
package app.music.editor

import com.fenvaro.template.editor.data.MusicModel

sealed interface DownloadState {

    data class Start(val musicModel: MusicModel) : DownloadState

    data class Progress(
        val musicModel: MusicModel,
        val progress: Int
    ) : DownloadState

    data class Success(
        val musicModel: MusicModel,
        val savePath: String
    ) : DownloadState

    data class Failed(val musicModel: MusicModel) : DownloadState
}
