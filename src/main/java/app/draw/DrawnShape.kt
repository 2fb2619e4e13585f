/*
 * Pairs one shape's geometry with its stroke width, color and alpha, and either paints it on a
 * canvas or reports its bounding box. The geometry lives in up to four optional parts. draw uses
 * only the part that matches shapeType, while computeBounds unions every non-null part whatever
 * the type. For arrows, draw rebuilds the arrowhead inside the line's own path, so that path, and
 * LineShape bounds, change once the shape has been drawn.
 */
package app.draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.shape.ShapePath
import app.shape.ShapeType
import kotlin.math.atan2

class DrawnShape(
    val path: ShapePath?,
    val bounds: RectF?,
    val line: LineShape?,
    val circle: CircleShape?,
    val strokeWidth: Float,
    val color: Int,
    val alpha: Int,
    shape: ShapeType
) {
    /**
     * Set once from the constructor's shape argument; it alone picks the branch in draw, whichever
     * parts happen to be non-null.
     */
    val shapeType: ShapeType

    init {
        this.shapeType = shape
    }

    /**
     * Takes the smallest left and top and the largest right and bottom across all non-null parts.
     * If no part is present, the starting extremes remain, with left greater than right, so the
     * result is an empty rectangle.
     */
    fun computeBounds(): RectF {
        // -Float.MAX_VALUE is the lowest finite float, so any part's right and bottom exceed it.
        var maxX = -java.lang.Float.MAX_VALUE
        var maxY = -java.lang.Float.MAX_VALUE
        var minX = java.lang.Float.MAX_VALUE
        var minY = java.lang.Float.MAX_VALUE

        if (path != null) {
            val rectF = RectF()
            path.computeBounds(rectF, true)
            minX = Math.min(minX, rectF.left)
            minY = Math.min(minY, rectF.top)
            maxX = Math.max(maxX, rectF.right)
            maxY = Math.max(maxY, rectF.bottom)
        }
        if (bounds != null) {
            minX = Math.min(minX, bounds.left)
            minY = Math.min(minY, bounds.top)
            maxX = Math.max(maxX, bounds.right)
            maxY = Math.max(maxY, bounds.bottom)
        }
        if (line != null) {
            val b = line.getBounds()
            if (b != null) {
                minX = Math.min(minX, b.left)
                minY = Math.min(minY, b.top)
                maxX = Math.max(maxX, b.right)
                maxY = Math.max(maxY, b.bottom)
            }
        }
        if (circle != null) {
            val b = circle.getBounds()
            if (b != null) {
                minX = Math.min(minX, b.left)
                minY = Math.min(minY, b.top)
                maxX = Math.max(maxX, b.right)
                maxY = Math.max(maxY, b.bottom)
            }
        }

        return RectF(minX, minY, maxX, maxY)
    }


    fun draw(canvas: Canvas, paint: Paint) {
        paint.strokeWidth = strokeWidth
        val currentColor = color
        paint.color = currentColor
        // Alpha is set after color because setting a Paint's color also replaces its alpha with
        // the color's own alpha.
        paint.alpha = alpha

        when (shapeType) {
            ShapeType.SHAPE_CIRCLE -> {
                circle?.let {
                    canvas.drawCircle(it.center.x, it.center.y, it.radius, paint)
                }
            }

            // A rectangle with zero or negative width or height is skipped.
            ShapeType.SHAPE_RECT -> bounds?.let {
                if (!it.isEmpty) {
                    canvas.drawRect(it, paint)
                }
            }

            ShapeType.SHAPE_LINE -> {
                line?.let {
                    canvas.drawLine(it.start.x, it.start.y, it.end.x, it.end.y, paint)
                }
            }


            ShapeType.SHAPE_ARROW -> {
                line?.let {
                    //画线
                    canvas.drawLine(it.start.x, it.start.y, it.end.x, it.end.y, paint)
                    // The arrowhead is drawn only when the line carries a path; that path is reset
                    // and refilled on every draw, so it holds only the two barbs from the latest
                    // call.
                    it.path?.let { lp ->
                        //计算箭头图
                        val angle = atan2(
                            (it.end.y - it.start.y).toDouble(),
                            (it.end.x - it.start.x).toDouble()
                        ).toFloat()
                        val arrowLength = 40.0 // 箭头的长度
                        val arrowAngle = Math.toRadians(30.0) // 箭头的角度
                        // Example: start (0,0) and end (100,0) give angle 0, so the barbs land
                        // near (65.4, 20) and (65.4, -20), 40 units back from the tip and 30
                        // degrees either side of the shaft.
                        val arrowX1 = (it.end.x - arrowLength * Math.cos(angle - arrowAngle)).toFloat()
                        val arrowY1 = (it.end.y - arrowLength * Math.sin(angle - arrowAngle)).toFloat()
                        val arrowX2 = (it.end.x - arrowLength * Math.cos(angle + arrowAngle)).toFloat()
                        val arrowY2 = (it.end.y - arrowLength * Math.sin(angle + arrowAngle)).toFloat()

                        //画箭头
                        lp.reset()
                        lp.moveTo(arrowX1, arrowY1)
                        lp.lineTo(it.end.x, it.end.y)
                        lp.lineTo(arrowX2, arrowY2)
                        canvas.drawPath(lp, paint)
                    }
                }
            }


            // Free strokes and eraser strokes are drawn identically here, so any difference
            // between them comes from the paint that is passed in.
            ShapeType.SHAPE_FREE -> path?.let {
                if (!it.isEmpty) {
                    canvas.drawPath(it, paint)
                }
            }

            ShapeType.SHAPE_ERASER -> {
                path?.let {
                    if (!it.isEmpty) {
                        canvas.drawPath(it, paint)
                    }
                }
                return
            }
        }
    }

}
