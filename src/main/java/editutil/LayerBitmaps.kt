package editutil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.PathParser
import app.collage.render.spToPx
import com.fenvaro.collage.template.data.model.CollageTemplateDoodle
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer

/**
 * Thumbnail of a doodle layer: the strokes, fitted into a width x height bitmap (at least 1 x 1).
 */
fun renderDoodleBitmap(context: Context, doodles: List<CollageTemplateDoodle>, width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val bounds = RectF()
    val paths = doodles.map { doodle -> doodle.pathData?.let { PathParser.createPathFromPathData(it) } }
    doodles.forEachIndexed { i, doodle ->
        val part = RectF()
        paths[i]?.computeBounds(part, true)
        doodle.rect?.let { part.union(it) }
        doodle.line?.let { part.union(it.startPoint.x, it.startPoint.y); part.union(it.endPoint.x, it.endPoint.y) }
        doodle.circle?.let { part.union(RectF(it.centerPoint.x - it.radius, it.centerPoint.y - it.radius, it.centerPoint.x + it.radius, it.centerPoint.y + it.radius)) }
        bounds.union(part.left - doodle.strokeWidth, part.top - doodle.strokeWidth, part.right + doodle.strokeWidth, part.bottom + doodle.strokeWidth)
    }
    if (bounds.isEmpty) return bitmap
    val canvas = Canvas(bitmap)
    val scale = minOf(bitmap.width / bounds.width(), bitmap.height / bounds.height())
    canvas.scale(scale, scale)
    canvas.translate(-bounds.left, -bounds.top)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    doodles.forEachIndexed { i, doodle ->
        paint.strokeWidth = doodle.strokeWidth
        paint.color = doodle.color
        paint.alpha = doodle.alpha
        paths[i]?.let { canvas.drawPath(it, paint) }
        doodle.rect?.let { canvas.drawRect(it, paint) }
        doodle.line?.let { canvas.drawLine(it.startPoint.x, it.startPoint.y, it.endPoint.x, it.endPoint.y, paint) }
        doodle.circle?.let { canvas.drawCircle(it.centerPoint.x, it.centerPoint.y, it.radius, paint) }
    }
    return bitmap
}

/**
 * Thumbnail of a text layer: its text in its colour (white when the colour can't be read) on its
 * background colour, wrapped to the layer's width.
 */
fun renderTextBitmap(context: Context, layer: CollageTemplateEditableTextLayer): Bitmap {
    val width = layer.width.toInt().coerceAtLeast(1)
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = runCatching { Color.parseColor(layer.textColor) }.getOrDefault(Color.WHITE)
        textSize = if (layer.textSize > 0f) layer.textSize else context.spToPx(16f)
        letterSpacing = layer.letterSpacing
    }
    val text = StaticLayout.Builder.obtain(layer.text, 0, layer.text.length, paint, width)
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .build()
    val bitmap = Bitmap.createBitmap(width, maxOf(text.height, layer.height.toInt(), 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    if (layer.backgroundColor != Int.MIN_VALUE) canvas.drawColor(layer.backgroundColor)
    text.draw(canvas)
    return bitmap
}
