/*
 * Draws a transition marker over a horizontal list, in the gap between each pair of neighbouring
 * thumbnails. For each gap it finds the centre from fixed item sizes minus how far the list has
 * scrolled. It stores a 22 dp square there as that entry's clickRectF and fills it with a white
 * rounded square. On top it draws a short vertical bar for the "None" effect, or else the effect's
 * icon. Icons are looked up in Transitions.TRANSITION_MAP and cached on the SimpleMedia entry.
 */
package slideshow

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.data.Transitions
import androidx.core.content.ContextCompat
import logger.AppLogger
import util.DimenUtils

class TransitionDecoration(private val transitions: List<SimpleMedia>) :
    RecyclerView.ItemDecoration() {
    private val arrowWidth = DimenUtils.dpToPx(22f)
    private val arrowHeight = DimenUtils.dpToPx(16f)
    private val itemSpacing = DimenUtils.dpToPx(8f)
    private val itemWidth = DimenUtils.dpToPx(70f)
    /**
     * Scratch 16 dp square around the marker centre, reused for each marker to size and place its
     * icon.
     */
    private val clickRect = RectF()
    private val strokeWidth = DimenUtils.dpToPx(2.5f)
    private val cornerRadius = DimenUtils.dpToPx(3f)
    private val iconPadding = DimenUtils.dpToPx(10f)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.FILL
        this.color = Color.WHITE
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.FILL
        this.color = Color.parseColor("#222222")
    }
    private val iconTint: Int = Color.parseColor("#222222")
    private var iconTintList: ColorStateList = ColorStateList.valueOf(iconTint)

    /**
     * Estimates the scroll in pixels, treating each item as itemWidth plus itemSpacing wide and
     * the first as starting one itemSpacing in. With the first visible item at position 2 and its
     * left edge at -10 px, the result is 2 × (70 + 8) dp + 8 dp + 10 px. It returns
     * Float.MIN_VALUE when there is no LinearLayoutManager, no visible item or no view holder.
     */
    fun getScrolledDistance(view: RecyclerView): Float {
        val manager = view.layoutManager as? LinearLayoutManager ?: return Float.MIN_VALUE
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition < 0) return Float.MIN_VALUE
        val firstVisibleItemView =
            view.findViewHolderForAdapterPosition(firstVisibleItemPosition)?.itemView
                ?: return Float.MIN_VALUE
        val firstWholeItemStartInScreen =
            firstVisibleItemView.left
        var distance = 0f
        for (i in 0 until firstVisibleItemPosition) {
            distance += itemWidth + itemSpacing
        }
        return distance + itemSpacing - firstWholeItemStartInScreen.toFloat()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // n entries give n - 1 markers, one per gap. An empty or one-item list draws nothing.
        for (position in 0 until transitions.size - 1) {
            // Unscrolled case (distance 0): position 0 gives offset 8 + 70 = 78 dp, the right edge
            // of the first item. left adds half the spacing to reach 82 dp, the middle of the
            // 78–86 dp gap. top sits at half of itemWidth.
            val offset =
                ((position + 1) * itemSpacing + ((position + 1) * itemWidth - getScrolledDistance(
                    parent
                )))
            val left = offset + itemSpacing / 2f
            val top = itemWidth / 2f
            val arrowLeft = left - arrowWidth / 2
            val arrowTop = top - arrowWidth / 2
            val crossLeft = left - arrowHeight / 2
            val crossTop = top - arrowHeight / 2
            clickRect.set(
                crossLeft,
                crossTop,
                (crossLeft + arrowHeight),
                (crossTop + arrowHeight)
            )
            // The entry's 22 dp square is rewritten on every draw, so it follows the scroll.
            transitions[position].clickRectF.set(
                arrowLeft,
                arrowTop,
                (arrowLeft + arrowWidth),
                (arrowTop + arrowWidth)
            )
            val saved = c.save()
            try {
                c.drawRoundRect(transitions[position].clickRectF, 5f, 5f, fillPaint)
            } finally {
                c.restoreToCount(saved)
            }
            // "None" is drawn as a rounded bar, 2.5 dp wide and 10 dp tall, centred on the marker.
            if (transitions[position].transitionEffect == "None") {
                val strokeLeft = left - strokeWidth / 2
                val strokeRight = left + strokeWidth / 2
                val strokeBottom = top + iconPadding / 2
                val m = c.save()
                try {
                    c.drawRoundRect(
                        strokeLeft,
                        top - iconPadding / 2,
                        strokeRight,
                        strokeBottom,
                        cornerRadius,
                        cornerRadius,
                        strokePaint
                    )
                } finally {
                    c.restoreToCount(m)
                }
            } else {
                var drawable = transitions[position].icon
                // The icon is resolved once and cached on the entry. An effect missing from the
                // map caches null, so it is looked up again on the next draw.
                if (drawable == null) {
                    // -1 marks an effect without a mapped icon resource
                    val iconRes = Transitions.TRANSITION_MAP[transitions[position].transitionEffect] ?: -1
                    transitions[position].icon =
                        (if (iconRes != -1) ContextCompat.getDrawable(parent.context, iconRes) else null)
                    drawable = transitions[position].icon
                }
                if (drawable != null) {
                    drawable.setTint(iconTint)
                    // Take a 32 px square as an example. A 24 px icon keeps its size, centred from
                    // cX - 12 to cX + 12. A 40 px icon is instead fitted to the square less 2 px
                    // per side, which makes it 28 px.
                    if (drawable.intrinsicWidth > clickRect.width() || drawable.intrinsicHeight > clickRect.height()) {
                        val p = 2f
                        drawable.setBounds(
                            (clickRect.left + p).toInt(),
                            (clickRect.top + p).toInt(),
                            (clickRect.right - p).toInt(),
                            (clickRect.bottom - p).toInt()
                        )
                    } else {
                        val cX = clickRect.centerX()
                        val cY = clickRect.centerY()
                        val halfIntrinsicWidth: Float = drawable.intrinsicWidth / 2f
                        val halfIntrinsicHeight: Float = drawable.intrinsicHeight / 2f
                        drawable.setBounds(
                            ((cX - halfIntrinsicWidth).toInt()),
                            ((cY - halfIntrinsicHeight).toInt()),
                            ((cX + halfIntrinsicWidth).toInt()),
                            ((cY + halfIntrinsicHeight).toInt())
                        )
                    }
                    drawable.draw(c)
                } else {
                    // With no icon for this effect, only the white square shows, and the effect
                    // name is logged.
                    AppLogger.d(
                        "TransitionDecoration", "onDrawOver: " + transitions[position].transitionEffect
                    )
                }
            }

        }
    }

}
