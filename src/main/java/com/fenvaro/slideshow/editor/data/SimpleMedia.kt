package com.fenvaro.slideshow.editor.data

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One picture or video of a slideshow, with its place on the timeline (µs): its length, the part of
 * the source it plays, the transition into the next one, its volume and crop. Compared by identity,
 * since the editor keys its components by the media.
 */
@Parcelize
class SimpleMedia(
    var path: String,
    var mimeType: String,
    var duration: Long = 5_000_000L,
    // Transitions.TRANSITION_DEFAULT_DURATION and TRANSITION_EFFECT_NONE.
    var transitionDuration: Long = 1_000_000L,
    var transitionEffect: String = "None",
    var originWidth: Int = 0,
    var originHeight: Int = 0,
    var totalDuration: Long = 0L,
    var engineStartTime: Long = 0L,
    var clipStart: Long = 0L,
    var clipEnd: Long = 0L,
    var volume: Float = 1f,
    val cropModel: CropModel = CropModel()
) : Parcelable {
    /** The transition's icon, shown between this media and the next. */
    @IgnoredOnParcel
    var icon: Drawable? = null

    /** Where the transition icon after this media is drawn on the timeline, for taps on it. */
    @IgnoredOnParcel
    var clickRectF = RectF()
}
