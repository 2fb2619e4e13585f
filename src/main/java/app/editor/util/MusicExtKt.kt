/*
 * Overwrites this Music's position, path, duration, clip range and volume in place with those of
 * the given one.
 */
package app.editor.util

import com.fenvaro.editor.simple.history.action.Music

/**
 * Copies music data from another instance.
 */
fun Music.copyFrom(music: Music) {
    position = music.position
    path = music.path
    duration = music.duration
    clipStart = music.clipStart
    clipEnd = music.clipEnd
    volume = music.volume
}
