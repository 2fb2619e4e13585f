/*
 * Holds the ordered list of picked media behind the picker strip and shows each one as a
 * centre-cropped thumbnail. The pickers add items with add, read or reorder the live list through
 * getItems, and learn of taps through OnItemClickListener. dragEnabled changes what a tap does:
 * instead of removing the item here, the adapter asks the listener to remove it.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;

/**
 * The strip of picked media; a click on a picked item removes it and tells the listener (with
 * dragging on, the listener removes it).
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemDeleted(MediaItem item);

        /** With dragging on, the listener removes the clicked item itself. */
        default void onItemRemoved(MediaItem item) {
        }
    }

    private final Context context;
    /**
     * Owned by this adapter, but getItems returns this same list, so any change made outside must
     * be followed by a notify call.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean dragEnabled;

    public MediaAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void add(MediaItem item) {
        items.add(item);
        // New items always go at the end, so only that one slot is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.cgallery_item_picked, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(holder.image).load(items.get(position).getUri()).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not bind time, because removals and drags shift
            // positions after binding. NO_POSITION means the holder has no current place in the
            // data.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            if (dragEnabled) {
                if (listener != null) listener.onItemRemoved(items.get(at));
                return;
            }
            // The item is removed and notified first, then reported, so the listener already sees
            // the shortened list.
            MediaItem removed = items.remove(at);
            notifyItemRemoved(at);
            if (listener != null) listener.onItemDeleted(removed);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The root of the picked-item layout must itself be an ImageView, or this cast fails.
            image = (ImageView) itemView;
        }
    }
}
