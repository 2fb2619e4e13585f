package app.layer.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import sticker.Sticker

/** The collage canvas: its layers, content size, drawing, touch handling and export. */
interface CollageLayout {
    val layerList: List<Sticker>
    val contentWidth: Float
    val contentHeight: Float

    fun addLayer(layer: Sticker)

    fun insertLayer(layer: Sticker, index: Int)

    /** Draws the content into a new bitmap whose shorter side is desiredSize pixels. */
    fun renderBitmap(desiredSize: Int): Bitmap

    fun layoutContent(width: Int, height: Int)

    fun drawLayers(canvas: Canvas)

    fun onTouchEvent(event: MotionEvent): Boolean
}
