package slideshow.editor.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The space before the first bar of the music strip: the strip's reading edge. */
class StartSpacerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    fun startWidth(): Int = (20 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = startWidth()
    }
}

/**
 * The space after the last bar: the screen from the reading edge on, so the strip's end can reach
 * the edge. That width stands for the video's length.
 */
class EndSpacerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    fun endWidth(): Int = context.resources.displayMetrics.widthPixels -
        (20 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) outRect.right = endWidth()
    }
}
