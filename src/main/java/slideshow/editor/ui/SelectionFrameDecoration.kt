/*
 * Draws a fixed white rounded-rectangle outline, centred horizontally over the RecyclerView. It is
 * drawn in onDrawOver, after the items, so it stays on top of them.
 */
package slideshow.editor.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

import util.DimenUtils

class SelectionFrameDecoration : RecyclerView.ItemDecoration() {

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DimenUtils.dp(2f) // 框的线宽
    }

    private val frameWidth = DimenUtils.dp(50f)
    private val cornerRadius = DimenUtils.dp(6f) // 圆角半径

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val centerX = parent.width / 2f

        // 计算矩形框的左、上、右、下边界
        val left = centerX - frameWidth / 2f
        // Insetting top and bottom by half the stroke width keeps the whole stroke, which is
        // centred on the path, inside the view. Horizontally, a width of 400 with frameWidth 100
        // gives left 150 and right 250.
        val top = framePaint.strokeWidth / 2f
        val right = centerX + frameWidth / 2f
        val bottom = parent.height - framePaint.strokeWidth / 2f

        // 绘制圆角矩形
        c.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, framePaint)
    }
}
