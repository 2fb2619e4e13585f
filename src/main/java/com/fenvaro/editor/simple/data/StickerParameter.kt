package com.fenvaro.editor.simple.data

/**
 * A static sticker of the simple editor: the file path or asset path its picture is read from,
 * whether it moves, and its time range on the video (µs).
 * An .svg path is drawn as a vector picture, any other as a bitmap.
 */
open class StickerParameter(
    key: Key,
    val path: String,
    val isAnimated: Boolean,
    var layerStartUs: Long,
    var layerEndUs: Long,
    paramPos: Int,
) : Parameter(key, paramPos) {
    val isSvg: Boolean get() = path.endsWith(".svg", ignoreCase = true)

    constructor(path: String) : this(Key(), path, false, 0, 0, -1)

    /** The same sticker under another key, with a copy of its place. */
    constructor(key: Key, other: StickerParameter) : this(
        key, other.path, other.isAnimated, other.layerStartUs, other.layerEndUs, other.paramPos
    ) {
        transformInfo = TransformInfo(other.transformInfo)
    }
}
