/*
 * downloadState 2 means downloaded, 1 downloading; other values are neither.
 */
package app.media.util

import com.fenvaro.template.editor.data.MusicModel

fun MusicModel.isDownloaded(): Boolean {
    return downloadState == 2
}

fun MusicModel.isDownloading(): Boolean {
    return downloadState == 1
}
