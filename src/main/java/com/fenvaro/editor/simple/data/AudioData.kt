package com.fenvaro.editor.simple.data

/** One waveform bar: its height fraction (0..1) and whether it lies in the selected range. */
data class AudioData(var amplitude: Float, var isSelect: Boolean = false)
