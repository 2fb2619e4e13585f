package dialog.colorpicker

/**
 * Receives the HSV colour each time the picker's selection changes.
 */
interface ColorPickedListener {
    fun onColorChanged(hue: Float, saturation: Float, value: Float)
}
