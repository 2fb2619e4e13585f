package com.fenvaro.template.editor.data

/**
 * One track of the online music list (read from its JSON config): icon and file paths on the
 * music host, the file's MD5, and the download state (0 none, 1 downloading, 2 downloaded) with
 * its progress in percent.
 */
class MusicModel {
    var iconUrl: String = ""
    var fileUrl: String = ""
    var fileMd5: String = ""
    var downloadState: Int = 0
    var downloadProgress: Int = 0
}
