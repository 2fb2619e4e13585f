/*
 * Uses the same selection scheme as the filter list: a tap records the position, rebinds every
 * item with notifyDataSetChanged, and then reports the group. Labels come from each group's name
 * field. One tint list serves both states; the view's selected flag lets the ColorStateList pick
 * the selected colour.
 */
package ta;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/** The filter groups, by name; a tap selects one. */
public class FilterGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<FilterGroup> groups = new ArrayList<>();
    public ColorStateList tintList;
    /**
     * -1 leaves every item unselected until the first tap.
     */
    public int selectedPosition = -1;
    public OnGroupClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(groups.get(position).name);
        if (tintList != null) {
            text.setTextColor(tintList);
        }
        text.setSelected(position == selectedPosition);
        text.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                // Reads the group from the list at click time, using the position captured when
                // the item was bound.
                listener.onGroupClick(groups.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface OnGroupClickListener {
        void onGroupClick(FilterGroup group, int position);
    }
}
