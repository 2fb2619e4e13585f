package com.fenvaro.template.editor.data

/** One stored music track; duration and size are display texts. */
class MusicItem {
    var path: String = ""
    var title: String = ""
    var duration: String = ""
    var size: String = ""
    var albumId: Long = 0
    var isFromVideo: Boolean = false
}
