package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.MusicModel
import com.fenvaro.slideshow.editor.data.SimpleMedia

/** The transitions of the timeline are being rebuilt, or have been. */
sealed interface MediaEvent {
    data object Loading : MediaEvent
    data object Refreshed : MediaEvent
}

/** The transition length of the current media changed (µs). */
sealed interface DurationEvent {
    data class Changed(val duration: Long) : DurationEvent
}

/** The played range of a media changed, or was reset. */
sealed interface ClipRangeEvent {
    data class Changed(val simpleMedia: SimpleMedia) : ClipRangeEvent
    data object Reset : ClipRangeEvent
}

/** A replaced media's component was added back to the timeline, or could not be. */
sealed interface ClipEvent {
    data class AddSucceeded(val simpleMedia: SimpleMedia) : ClipEvent
    data object AddFailed : ClipEvent
}

/** The media the user works on. */
sealed interface MediaSelectEvent {
    data class Selected(val simpleMedia: SimpleMedia) : MediaSelectEvent
}

/** The frame of a media is to be cropped, or was reset to the whole picture. */
sealed interface FrameEvent {
    data class Crop(val simpleMedia: SimpleMedia) : FrameEvent
    data object Reset : FrameEvent
}

/** A timeline change is under way (Probe) and has settled (Probed). */
sealed interface CodecEvent {
    data object Probe : CodecEvent
    data object Probed : CodecEvent
}

/** Preview state: the preview starts, is reset, its music is chosen or downloading. */
sealed interface SeekEvent {
    data object Start : SeekEvent
    data object Reset : SeekEvent
    data class MusicSelected(val musicModel: MusicModel?) : SeekEvent
    data class DownloadProgress(val progress: Int) : SeekEvent
}

/** The media whose played part is to be chosen (its clip panel opens), or that the preview moved to. */
sealed interface PlaybackEvent {
    data class Loaded(val media: SimpleMedia) : PlaybackEvent
    data class Seeked(val media: SimpleMedia) : PlaybackEvent
}

/** The media whose volume is to be set. */
sealed interface VolumeEvent {
    data class Changed(val media: SimpleMedia) : VolumeEvent
}
