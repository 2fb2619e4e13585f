/*
 * Turns a CollageEvent carrying a saved LayoutEntity into a filled canvas. renderItem reads the
 * editor's current size, picks the canvas class by event case and passes the canvas to fill. fill
 * walks the layers in list order, rescales their layout-unit geometry to the canvas, and appends
 * one sticker per placeholder, text or background layer. countPlaceholders and withBackgroundLayer
 * work on the same entities, and toHexColor normalises the digits that the colour pattern
 * captures. The object keeps no state between calls.
 */
package app.collage.render2

import android.content.Context
import android.graphics.Color
import app.collage.editor.CollageEvent
import app.layer.view.FixedSizeCanvasView
import app.layer.view.LayerCanvasView
import app.layer.view.LayerLayoutView
import app.layer.view.LayerView
import app.layer.view.CollageLayout
import app.layout.AspectRatio2
import app.layer.view.SelectionLayerView
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.model.PlaceholderLayerEntity
import com.fenvaro.photo.simple.collage.model.TextLayerEntity
import com.fenvaro.photos.editor.EditorView
import sticker.DrawableSticker
import sticker.ImageSticker
import sticker.TextSticker

/**
 * Builds the canvas for a saved collage layout: each page has its own canvas type, and the
 * placeholders are filled with the picked images in order.
 */
object LayerRenderer {

    /**
     * Group 1 is the # or 0x prefix and group 2 the digits. Only 3, 6 or 8 hex digits match, so
     * 4-digit or unprefixed strings fall through to white in fill.
     */
    private val colorRegex = Regex("^(#|0x)([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$")

    /**
     * Only PlaceholderLayerEntity layers are counted, not text or background layers. The result is
     * how many picked images fill places before it starts repeating them.
     */
    fun countPlaceholders(layout: LayoutEntity): Int =
        layout.layers.count { it is PlaceholderLayerEntity }

    /** A copy of [layout] with a plain background layer under its other layers. */
    fun withBackgroundLayer(layout: LayoutEntity): LayoutEntity {
        val layers = layout.layers.toMutableList()
        // Inserting at index 0 makes fill append this layer's sticker before any other. The layer
        // gets the layout's own width and height, and toMutableList leaves the input layout's list
        // unchanged.
        layers.add(0, BackgroundLayerEntity("", null, 0, 0f, 0f, 0f, layout.width, layout.height))
        return layout.copy(layers = layers)
    }

    /** Returns null while the editor has no size yet, so it keeps its current canvas. */
    fun renderItem(
        item: CollageEvent,
        context: Context,
        oldLayout: EditorView,
        state: Array<String>
    ): CollageLayout? {
        val width = oldLayout.width.toFloat()
        val height = oldLayout.height.toFloat()
        // The canvas is built at the editor's pixel size, and a view that has not been measured
        // reports 0.
        if (width <= 0f || height <= 0f) return null
        // Poster and collage canvases also get the layout's aspect ratio, while splicing and free
        // canvases get only the pixel size.
        val (layout, canvas) = when (item) {
            is CollageEvent.PosterLayoutSaved ->
                item.layout to SelectionLayerView(context, width, height, ratioOf(item.layout))
            is CollageEvent.CollageLayoutSaved ->
                item.layout to LayerView(context, width, height, ratioOf(item.layout))
            is CollageEvent.SplicingLayoutSaved ->
                item.layout to LayerLayoutView(context, width, height)
            is CollageEvent.FreeLayoutSaved ->
                item.layout to FixedSizeCanvasView(context, width, height)
        }
        fill(context, canvas, layout, state)
        return canvas
    }

    /**
     * toInt truncates, so a layout 1080.9 wide counts as 1080 when the ratio is derived.
     */
    private fun ratioOf(layout: LayoutEntity) =
        AspectRatio2.fromSize(layout.width.toInt(), layout.height.toInt())

    /** Turns the hex digits of a matched colour into the #RRGGBB or #AARRGGBB form. */
    fun toHexColor(digits: String): String =
        "#" + if (digits.length == 3) digits.map { "$it$it" }.joinToString("") else digits

    private fun fill(context: Context, canvas: LayerCanvasView, layout: LayoutEntity, state: Array<String>) {
        // Placeholders take images through this counter, and text and background layers do not
        // advance it.
        var imageIndex = 0
        for (layer in layout.layers) {
            // Sizes scale by the canvas-to-layout ratio: with layout width 1000, layer width 500
            // and contentWidth 800, w is 400.
            val w = canvas.contentWidth * layer.width / layout.width
            val h = canvas.contentHeight * layer.height / layout.height
            // Centres are fractions of the layout, not pixels: left 250 and width 500 in a layout
            // 1000 wide give cx 0.5.
            val cx = (layer.left + layer.width / 2) / layout.width
            val cy = (layer.top + layer.height / 2) / layout.height
            when (layer) {
                is PlaceholderLayerEntity -> {
                    // More placeholders than images repeat the images from the first.
                    if (state.isEmpty()) continue
                    // The isEmpty check above also keeps the modulo from dividing by zero. With 2
                    // images and 3 placeholders, the indexes used are 0, 1, 0.
                    val sticker = ImageSticker(context, state[imageIndex % state.size], cx, cy, w, h)
                    sticker.setStickerId(layer.id)
                    sticker.rotateBy(layer.rotate)
                    canvas.appendLayer(sticker)
                    imageIndex++
                }
                is TextLayerEntity -> {
                    val sticker = TextSticker(context, layer.content, cx, cy, w, h)
                    sticker.setStickerId(layer.id)
                    canvas.appendLayer(sticker)
                }
                is BackgroundLayerEntity -> {
                    val match = colorRegex.matchEntire(layer.content)
                    // Only the captured digits are passed on, so a 0x prefix becomes #. For
                    // example, 0xF80 becomes #FF8800, and 8 digits are read alpha first.
                    val color = if (match != null) Color.parseColor(toHexColor(match.groupValues[2])) else Color.WHITE
                    canvas.appendLayer(DrawableSticker(color, w, h))
                }
                else -> {}
            }
        }
    }
}
