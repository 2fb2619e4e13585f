package com.fenvaro.template.editor.data

/** A template font: its family and style, where to download it and where it lies on disk. */
data class FontData(val fontFamily: String, val fontStyle: String) {
    var url: String? = null
    var localPath: String? = null
}
