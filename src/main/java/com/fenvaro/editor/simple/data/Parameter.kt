package com.fenvaro.editor.simple.data

/** An item placed in the editor: its key, its place on the canvas and its position in its list. */
abstract class Parameter(val key: Key, val paramPos: Int) {
    var transformInfo = TransformInfo()
}
