/*
 * Shows a list of MediaItem in the shared GalleryItemAdapter.Holder layout and keeps a selection
 * as a set of uris that the host changes through setSelected and clearSelection. Each real change
 * redraws every cell and reports the new selection size to the optional
 * OnSelectionChangedListener. Binding reads that set, so a cell looks selected whenever its item's
 * uri is in it. A click passes the cell's image view and its item to the MediaPickListener.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of media with a selected state (dimmed, "✓"); a click goes to the MediaPickListener.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<GalleryItemAdapter.Holder> {
    /**
     * Methods default to doing nothing, so an implementer need not override onSelectionChanged.
     */
    public interface OnSelectionChangedListener {
        default void onSelectionChanged(int selectedCount) {
        }
    }

    private final List<MediaItem> items;
    private final MediaPickListener listener;
    /**
     * Keyed by uri, not by object, so a different MediaItem instance with the same uri counts as
     * selected.
     */
    private final Set<Uri> selected = new HashSet<>();
    private OnSelectionChangedListener selectionListener;

    public MediaGridAdapter(List<MediaItem> items, MediaPickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelected(MediaItem item, boolean isSelected) {
        // add returns true only when the uri was absent and remove only when it was present, so
        // repeated calls change nothing. For example, selecting the same item twice redraws and
        // notifies once.
        if (isSelected ? selected.add(item.getUri()) : selected.remove(item.getUri())) changed();
    }

    /**
     * Notifies even when the set was already empty, so the listener still receives a count of 0.
     */
    public void clearSelection() {
        selected.clear();
        changed();
    }

    /**
     * Redraws every cell because the positions of changed uris are not tracked. The count is read
     * after the change, so the listener sees the new size.
     */
    private void changed() {
        notifyDataSetChanged();
        if (selectionListener != null) selectionListener.onSelectionChanged(selected.size());
    }

    @Override
    public GalleryItemAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryItemAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cgallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryItemAdapter.Holder holder, int position) {
        MediaItem item = items.get(position);
        Glide.with(holder.image).load(item.getUri()).centerCrop().into(holder.image);
        boolean isSelected = selected.contains(item.getUri());
        // Both branches set the alpha because holders are recycled; a cell left at 0.5 would
        // otherwise keep looking selected.
        holder.image.setAlpha(isSelected ? 0.5f : 1f);
        holder.title.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.title.setText("\u2713");
        // The listener is set again on every bind so that the lambda captures the item now shown
        // in this recycled holder; with a null listener clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(holder.image, item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
