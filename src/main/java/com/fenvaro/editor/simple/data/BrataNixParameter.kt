package com.fenvaro.editor.simple.data

/** A live (PAG) sticker in the editor: its file, list position, size and time range on the video (µs). */
class BrataNixParameter(
    key: Key,
    val path: String,
    val position: Int,
    val width: Int,
    val height: Int,
    var engineStartTime: Long,
    var engineEndTime: Long,
    paramPos: Int,
) : Parameter(key, paramPos) {

    /** The same sticker under another key, with a copy of its place. */
    constructor(key: Key, other: BrataNixParameter) : this(
        key, other.path, other.position, other.width, other.height, other.engineStartTime, other.engineEndTime, other.paramPos
    ) {
        transformInfo = TransformInfo(other.transformInfo)
    }
}
