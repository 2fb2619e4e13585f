package com.fenvaro.editor.simple.history.action

/** The editor's music track as an undo state: list position (0 none, 1 own file, 2+ online), file, clip (µs), volume. */
class Music(
    var position: Int = 0,
    var path: String? = null,
    var duration: Long = 0L,
    var clipStart: Long = 0L,
    var clipEnd: Long = 0L,
    var volume: Float = 1f,
)
