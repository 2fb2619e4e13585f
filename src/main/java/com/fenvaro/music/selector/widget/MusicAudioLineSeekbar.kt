package com.fenvaro.music.selector.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.amplitude.LineSeekbarAdapter
import com.fenvaro.music.selector.data.MusicAudioData
import kotlin.math.abs
import kotlin.math.sin

/**
 * Waveform strip of an online track: one bar per second of the track (LineSeekbarAdapter), the
 * bars up to the playback position drawn selected.
 */
class MusicAudioLineSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private val lineAdapter = LineSeekbarAdapter()
    private var bars: List<MusicAudioData> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = lineAdapter
    }

    /** durationMs: length of the track; the last bar is as wide as its part of a second. */
    fun setData(durationMs: Long) {
        val seconds = ((durationMs + 999) / 1000).toInt().coerceAtLeast(1)
        lineAdapter.setWidthRatio((durationMs % 1000).let { if (it == 0L) 1f else it / 1000f })
        bars = List(seconds) { MusicAudioData(0.2f + 0.8f * abs(sin(it * 0.7f))) }
        lineAdapter.submitList(bars)
    }

    /** progress: played fraction, 0..1. */
    fun setProgress(progress: Float) {
        val played = (bars.size * progress).toInt()
        lineAdapter.submitList(bars.mapIndexed { i, bar -> bar.copy(isSelect = i < played) })
    }
}
