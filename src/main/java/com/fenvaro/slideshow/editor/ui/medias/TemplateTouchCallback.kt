package com.fenvaro.slideshow.editor.ui.medias

import android.util.Log
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapts ItemTouchHelper callbacks to a TemplateTouchListener so rows can be reordered by
 * long-press drag in any direction, with swiping turned off. Each gesture stage is logged and
 * passed on: selection change, each move between positions, and the final clearView when the drag
 * ends. The listener owns the data and must reorder it in onMove, because this class only reports
 * positions.
 */
class TemplateTouchCallback(
    onCallBack: TemplateTouchListener
) : ItemTouchHelper.Callback() {
    interface TemplateTouchListener {

        /**
         * 当一个Item被Swiped时调用
         * @param position 被滑动的item的position
         */
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)

        /**
         * 当一个Item拖拽完成时调用
         * @param recyclerView 当前在使用的RecyclerView 对象
         * @param viewHolder   当前被选中的ViewHolder 对象
         */
        fun onItemCleared(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        )

        /**
         * 当一个Item的选中状态改变是调用
         * @param viewHolder 当前被选中的ViewHolder T对象
         * @param actionState 当前的Action
         */
        fun onItemSelected(viewHolder: RecyclerView.ViewHolder, actionState: Int)
        fun onMove(fromPosition: Int, toPosition: Int)

    }

    private var listener: TemplateTouchListener = onCallBack

    private var dragEnabled = true

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        Log.i("TemplateItemTouchHelper", "clearView: ")
        listener.onItemCleared(recyclerView, viewHolder)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        Log.i("TemplateItemTouchHelper", "onSelectedChanged: ")
        // ItemTouchHelper passes a null holder when the gesture returns to idle; the listener is
        // skipped then, and clearView covers the end of the drag.
        if (viewHolder != null) {
            listener.onItemSelected(viewHolder, actionState)
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        Log.i("TemplateItemTouchHelper", "getMovementFlags: ")
        // 可以上下左右拖拽，不可滑动
        return ItemTouchHelper.Callback.makeMovementFlags(15, 0)
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
        // Swipe flags are 0 and swiping is disabled below, so the drag gestures set up here do not
        // lead to this call.
        listener.onItemSwiped(viewHolder, direction, viewHolder.absoluteAdapterPosition)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        Log.i("TemplateItemTouchHelper", "onMove: ")
        val fromPosition = viewHolder.absoluteAdapterPosition
        val toPosition = target.absoluteAdapterPosition
        listener.onMove(fromPosition, toPosition)
        // Returning true tells ItemTouchHelper the move happened, so the listener's onMove must
        // have already moved the item in the adapter.
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }



}
