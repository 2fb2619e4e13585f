/*
 * Walks the XML events once and acts only on start tags. The svg tag opens a Picture recording,
 * and every later shape draws onto its canvas. Each shape becomes an android Path, filled and then
 * stroked with one Paint. At END_DOCUMENT the recording ends and is wrapped as a drawable. The
 * result is null when no svg tag appears or when the root gives neither a size nor a viewBox.
 */
package svg

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a plain SVG document from a pull parser into a PictureDrawable: the root's width/height
 * (or its viewBox) give the size, and path, rect, circle and ellipse shapes are drawn with their
 * fill and stroke colours.
 */
object SvgDrawableParser {
    fun parse(parser: XmlPullParser, antiAlias: Boolean): Drawable? {
        var picture: Picture? = null
        var canvas: Canvas? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val attr = { name: String -> parser.getAttributeValue(null, name) }
            // A missing or unreadable number counts as 0, so a rect without a width draws empty.
            // Only a trailing "px" unit is stripped.
            val num = { name: String -> attr(name)?.removeSuffix("px")?.toFloatOrNull() ?: 0f }
            if (parser.name == "svg") {
                // The viewBox is split on spaces or commas, so "0 0 24 24" gives [0, 0, 24, 24]. A
                // malformed number throws here rather than falling back.
                val box = attr("viewBox")?.trim()?.split(Regex("[\\s,]+"))?.map { it.toFloat() }
                // An explicit width wins, then the viewBox width. Without either, the whole parse
                // returns null.
                val width = attr("width")?.removeSuffix("px")?.toFloatOrNull() ?: box?.get(2) ?: return null
                val height = attr("height")?.removeSuffix("px")?.toFloatOrNull() ?: box?.get(3) ?: return null
                picture = Picture()
                canvas = picture.beginRecording(width.toInt(), height.toInt())
                if (box != null) {
                    // Maps viewBox units to picture pixels: width 48 with a 24-wide box scales by
                    // 2. The translate, done in scaled units, then moves the box origin to 0,0.
                    canvas.scale(width / box[2], height / box[3])
                    canvas.translate(-box[0], -box[1])
                }
                continue
            }
            // Shapes met before the svg tag have no canvas yet and are skipped.
            val target = canvas ?: continue
            val path = when (parser.name) {
                "path" -> PathParser.createPathFromPathData(attr("d") ?: continue)
                "rect" -> Path().apply {
                    addRect(num("x"), num("y"), num("x") + num("width"), num("y") + num("height"), Path.Direction.CW)
                }
                "circle" -> Path().apply { addCircle(num("cx"), num("cy"), num("r"), Path.Direction.CW) }
                "ellipse" -> Path().apply {
                    addOval(num("cx") - num("rx"), num("cy") - num("ry"), num("cx") + num("rx"), num("cy") + num("ry"), Path.Direction.CW)
                }
                else -> continue
            }
            val paint = Paint().apply { isAntiAlias = antiAlias }
            // A missing fill draws black; fill="none" skips the fill but still allows a stroke.
            parseColor(attr("fill") ?: "#000000")?.let {
                target.drawPath(path, paint.apply { style = Paint.Style.FILL; color = it })
            }
            parseColor(attr("stroke"))?.let {
                // The stroke width is 1 when the attribute is absent or unreadable.
                val width = attr("stroke-width")?.removeSuffix("px")?.toFloatOrNull() ?: 1f
                target.drawPath(path, paint.apply { style = Paint.Style.STROKE; color = it; strokeWidth = width })
            }
        }
        picture?.endRecording()
        return picture?.let { PictureDrawable(it) }
    }

    /** "#rgb", "#rrggbb" or a colour name; null for "none", nothing, or a value that cannot be read. */
    private fun parseColor(value: String?): Int? {
        if (value == null || value == "none") return null
        // Expands short hex, so "#f80" becomes "#ff8800", because Color.parseColor accepts only
        // the six- or eight-digit forms or a colour name.
        val full = if (value.length == 4 && value[0] == '#') "#" + value.drop(1).map { "$it$it" }.joinToString("") else value
        return try { Color.parseColor(full) } catch (e: IllegalArgumentException) { null }
    }
}
