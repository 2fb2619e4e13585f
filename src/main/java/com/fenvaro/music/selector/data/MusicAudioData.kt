package com.fenvaro.music.selector.data

/** One waveform bar: its amplitude (0..1) and whether it lies in the selected range. */
data class MusicAudioData(
    val amplitude: Float,
    var isSelect: Boolean = false,
)
