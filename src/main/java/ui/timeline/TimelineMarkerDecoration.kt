/*
 * Draws thin vertical markers over a timeline strip, as a RecyclerView decoration painted above
 * the children, at the offset of every item except the first. Each marker's x is the wrapper's
 * offset for the item divided by its scale, plus the inset, measured from the right edge in RTL.
 * The canvas is shifted by the line offset from TimelineUtils. The marker's top follows the
 * thumbnail found under the inset x, and its height is the wrapper's height.
 */
package ui.timeline

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView
import seekbar.BaseTimeLineSeekbar
import timelineadapter.TimeLineAdapterWrapper
import timelineutil.TimelineUtils

class TimelineMarkerDecoration(
    private val wrapper: TimeLineAdapterWrapper,
    private val inset: Int,
    width: Float,
    private val color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = this@TimelineMarkerDecoration.color
    }

    /**
     * Half the width on each side centers every marker on its x.
     */
    private val halfWidth = width / 2

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // With one item or none, there is nothing to mark.
        if (wrapper.items.size <= 1) {
            return
        }

        // The parent must be a TimeLineThumbView; any other parent makes this cast throw.
        val timeLineThumbView = parent as TimeLineThumbView
        val lineOffset =
            TimelineUtils.getLineOffset(timeLineThumbView, inset)
        // Float.MIN_VALUE from getLineOffset means drawing is skipped for this frame.
        if (lineOffset == Float.MIN_VALUE) {
            return
        }

        // The probe y comes from an enclosing BaseTimeLineSeekbar, otherwise 0.
        val finalY: Float = if (timeLineThumbView.parent is BaseTimeLineSeekbar) {
            val wrapper = timeLineThumbView.parent as BaseTimeLineSeekbar
            wrapper.childViewUnderY
        } else {
            0f
        }

        val xPos = if (timeLineThumbView.isRtl) timeLineThumbView.right - inset else inset
        val thumbnail =
            parent.findChildViewUnder(xPos.toFloat(), finalY)

        // If no child lies under the probe point, markers start at the top, 0.
        val y = thumbnail?.top ?: 0
        val scale = wrapper.scale
        val items = wrapper.items
        var i = 0
        val size = items.size
        // The first item gets no marker; every later one is marked at its start offset.
        while (i < size) {
            if (i != 0) {
                val offset: Long = wrapper.getOffset(items[i])
                val x: Float
                val translateX: Float
                // Saving and restoring around the translate keeps the shift from carrying over to
                // the next marker.
                val saveCount = c.save()
                if (timeLineThumbView.isRtl) {
                    // Offset 3000, scale 10, inset 20 on a 1080px canvas gives x = 1080 - 300 - 20
                    // = 760 in RTL, and 300 + 20 = 320 in LTR.
                    x = c.width - offset / scale - inset
                    translateX = lineOffset
                } else {
                    x = offset / scale + inset
                    translateX = -lineOffset
                }

                c.translate(translateX, 0f)
                c.drawRect(x - halfWidth, y.toFloat(), x + halfWidth, wrapper.height + y.toFloat(), paint)
                c.restoreToCount(saveCount)
            }
            i++
        }
    }
}
