/*
 * Lets the user reorder the picked strip by long-press drag. Each step is written into the
 * adapter's own item list, so the order the activity reads matches what is on screen.
 */
package com.fenvaro.lib.cgallery.activitys;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the video-edit picker's strip (while the adapter allows dragging); no swipe.
 */
class PickedItemTouchCallback extends ItemTouchHelper.Callback {
    private final CGalleryVideoEditPickerActivity activity;

    PickedItemTouchCallback(CGalleryVideoEditPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Items can only be dragged horizontally. The swipe flags are 0, which is why onSwiped
        // does nothing.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Read from the adapter, so dragging follows setDragEnabled and stays off until the
        // adapter exists.
        return activity.mMediaAdapter != null && activity.mMediaAdapter.isDragEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        List<MediaItem> items = activity.mMediaAdapter.getItems();
        // getItems returns the live list, so this swap changes the data itself; notifyItemMoved
        // then animates the same step.
        Collections.swap(items, from.getAdapterPosition(), to.getAdapterPosition());
        activity.mMediaAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
