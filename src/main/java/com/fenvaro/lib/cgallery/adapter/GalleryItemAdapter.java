/*
 * Binds one shared list of albums or media to grid cells. Each thumbnail is loaded from the item's
 * uri, and only albums get a caption. Taps go to the MediaPickListener together with the cell's
 * image view.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;

import java.util.List;

/**
 * Rows of albums (cover, name and count) or cells of media (thumbnail); a click hands the item
 * and its image view to the MediaPickListener.
 */
public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.Holder> {
    /**
     * The list is held by reference, not copied, so whoever changes it must notify this adapter.
     */
    private final List<? extends MediaBaseItem> items;
    private final MediaPickListener listener;

    public GalleryItemAdapter(List<? extends MediaBaseItem> items, MediaPickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cgallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaBaseItem item = items.get(position);
        // Every cell loads an image, album or not, and centre-crops it to fit the cell.
        Glide.with(holder.image).load(item.getUri()).centerCrop().into(holder.image);
        if (item instanceof AlbumItem) {
            AlbumItem album = (AlbumItem) item;
            holder.title.setVisibility(View.VISIBLE);
            // Example: for an album named Camera with 12 items, the caption reads "Camera (12)".
            holder.title.setText(album.getName() + " (" + album.getCount() + ")");
        } else {
            // The caption is hidden explicitly because a recycled holder may still show an album
            // caption from its last use.
            holder.title.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The item is captured at bind time. With a null listener, taps do nothing.
            if (listener != null) listener.onItemClick(holder.image, item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cgallery_item_image);
            title = itemView.findViewById(R.id.cgallery_item_title);
        }
    }
}
