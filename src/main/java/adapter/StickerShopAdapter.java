/*
 * Lists sticker groups. Each cell is inflated from the shop item layout and shows the group's name
 * and an icon loaded through the given RequestManager. setGroups replaces the whole list, and taps
 * reach the host only through the callback set by setCallback.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import app.res.secondary.ControlIds;
import app.res.secondary.ScreenLayoutIds;
import app.util.ServerConfig;
import model.StickerGroup;

/** The sticker shop's groups: icon and name; a tap opens the group through the callback. */
public class StickerShopAdapter extends RecyclerView.Adapter<StickerShopAdapter.Holder> {
    private final Context context;
    private final RequestManager requestManager;
    /**
     * The adapter's own list. setGroups copies into it, so later changes to the caller's list show
     * only after another setGroups call.
     */
    private final List<StickerGroup> groups = new ArrayList<>();
    private ShopActivityCallback callback;
    private int backgroundType;

    public StickerShopAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setCallback(ShopActivityCallback callback) {
        this.callback = callback;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setGroups(List<StickerGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        // The whole list is rebound after each replacement.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(ScreenLayoutIds.stickerShopItem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StickerGroup group = groups.get(position);
        holder.name.setText(group.getName());
        // The icon URL is the server base URL with the group's icon path appended.
        requestManager.load(ServerConfig.getBaseUrl() + group.getIconPath()).into(holder.icon);
        holder.itemView.setOnClickListener(v -> {
            // Without a callback the tap does nothing. The callback gets the group's getGroupName
            // value, not the getName text shown in the cell.
            if (callback != null) callback.onGroupClick(group.getGroupName());
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(ControlIds.ivIcon);
            name = view.findViewById(ControlIds.tvGroupName);
        }
    }
}
