package com.fenvaro.editor.simple.data

/**
 * One track of the simple editor's music config (music_config_m4a.json): icon and file paths on the
 * media host and the file's MD5; isDownloaded is set from the cache, not read from the config.
 */
class MusicModel {
    var iconUrl: String = ""
    var fileUrl: String = ""
    var fileMd5: String = ""
    var isDownloaded: Boolean = false
}
