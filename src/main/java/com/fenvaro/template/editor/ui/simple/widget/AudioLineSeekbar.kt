package com.fenvaro.template.editor.ui.simple.widget

import android.content.Context
import android.util.AttributeSet
import app.timing.TimerCallback
import seekbar.BaseTimelineSeekbar
import timeline.TimeLineItem

/**
 * The music track's timeline with the template's length on it: dragging picks where in the track
 * the template's music starts (µs).
 */
class AudioLineSeekbar(context: Context, attrs: AttributeSet? = null) : BaseTimelineSeekbar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(view: AudioLineSeekbar, progress: Long)
        fun onStopTrackingTouch(view: AudioLineSeekbar)
        fun onStartTrackingTouch(view: AudioLineSeekbar)
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        setOnTimeLineProgressChangeListener(object : TimerCallback {
            override fun onTick(remainingMillis: Long) = listener.onProgressChanged(this@AudioLineSeekbar, remainingMillis)
            override fun onStart() = listener.onStopTrackingTouch(this@AudioLineSeekbar)
            override fun onStop() = listener.onStartTrackingTouch(this@AudioLineSeekbar)
        })
    }

    /** The template's length and the track's (at least the template's), both µs. */
    fun setDurations(timelineDuration: Long, clipDuration: Long) {
        setMediaList(listOf(TimeLineItem("", "audio/*", 0L, clipDuration, 1f, 0L, clipDuration)))
        setTemplateDurationUs(timelineDuration)
    }

    fun updateTimeLineProgress(positionUs: Long) = setTimeLineProgress(positionUs)
}
