package com.fenvaro.editor.simple.data

/**
 * A static sticker of the simple editor: the file path or asset path its picture is read from.
 * An .svg path is drawn as a vector picture, any other as a bitmap.
 */
open class StickerParameter(val path: String) {
    val isSvg: Boolean get() = path.endsWith(".svg", ignoreCase = true)
}
