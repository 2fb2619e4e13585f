/*
 * Shows the watermark choices as plain TextViews built in code, one row per entry of the public
 * items list, which callers fill directly. Each bind marks the row at selectedPosition as
 * selected. A tap stores that row's position, rebinds every row, and only then tells the callback,
 * so the callback already sees the new selection.
 */
package ta;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The watermark choices; the selected one is marked (-1: none). */
public class WatermarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Callback callback;
    public final List<Integer> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedPosition = 0;

    public WatermarkAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding every row is what clears the selected state from the row that held it before.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            setSelectedPosition(position);
            callback.onWatermarkSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Callback {
        /**
         * The empty default lets a caller implement Callback without writing a body.
         */
        default void onWatermarkSelected(int position) {
        }
    }
}
