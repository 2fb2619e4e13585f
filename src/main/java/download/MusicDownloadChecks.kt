package download

import com.fenvaro.template.editor.data.MusicModel

/** Download-state checks of an online music track (state 0 none, 1 downloading, 2 downloaded). */
object MusicDownloadChecks {
    /** A track can be picked without a download when its file is already on disk. */
    fun isEligible(musicModel: MusicModel): Boolean = musicModel.downloadState == 2

    fun isDownloaded(musicModel: MusicModel): Boolean = musicModel.downloadState == 2

    fun isDownloading(musicModel: MusicModel): Boolean = musicModel.downloadState == 1

    /** The editing mark shows on a track that is on disk. */
    fun shouldHideEditingIcon(musicModel: MusicModel): Boolean = musicModel.downloadState != 2
}
