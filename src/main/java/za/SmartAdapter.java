/*
 * Lists nine skin beauty rows, three per mode, held as two parallel lists in which one index gives
 * a row's mode and its category key. Each row shows the mode name and the key. A tap moves the
 * highlight, redraws all rows, and passes the key, the mode and true to the listener when one is
 * set.
 */
package za;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wa.BeautyMode;

/** The skin beauty items (mode and value); a tap tells the listener. */
public class SmartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public BeautySmartListener listener;
    public boolean hasSelection;
    public ColorStateList textColor;
    public ColorStateList selectedTextColor;
    private final List<BeautyMode> modes = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    private int selectedPosition = -1;

    public SmartAdapter(Context context) {
        this.context = context;
        add(BeautyMode.SkinNatural, "smoothing", "whitening", "ruddy");
        add(BeautyMode.SkinMoist, "smoothing", "whitening", "ruddy");
        add(BeautyMode.Beauty, "smoothing", "whitening", "sharpen");
    }

    /**
     * Adds one mode entry per key, so modes and categories grow together. getItemCount and
     * onBindViewHolder rely on both having the same size.
     */
    private void add(BeautyMode mode, String... keys) {
        for (String key : keys) {
            modes.add(mode);
            categories.add(key);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        // Shows the enum constant name followed by the key, for example "SkinNatural smoothing",
        // not a localized label.
        text.setText(modes.get(position).name() + " " + categories.get(position));
        boolean selected = position == selectedPosition;
        text.setSelected(selected);
        // Because rows are recycled, a null color list leaves the previous color in place.
        ColorStateList colors = selected ? selectedTextColor : textColor;
        if (colors != null) {
            text.setTextColor(colors);
        }
        text.setOnClickListener(v -> {
            selectedPosition = position;
            hasSelection = true;
            notifyDataSetChanged();
            // The highlight and hasSelection change even with no listener, and from here
            // showSeekbar is always true.
            if (listener != null) {
                listener.onBeautySelected(categories.get(position), modes.get(position), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface BeautySmartListener {
        void onBeautySelected(String category, BeautyMode mode, boolean showSeekbar);

        void onBeautyReset();
    }
}
