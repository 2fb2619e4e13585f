/*
 * Lists the entries of the public filters list, each as a plain TextView labelled from the SDK
 * strings by the option's code. The adapter tracks selection itself. A tap stores the position,
 * rebinds every item so the old and new selections restyle, and then tells the listener. Callers
 * that change filters must call a notify method themselves.
 */
package ta;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

import java.util.ArrayList;
import java.util.List;

/** The filters of the chosen group, by name; a tap selects one. */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<FilterOption> filters = new ArrayList<>();
    public ColorStateList tintList;
    public ColorStateList selectedTintList;
    /**
     * -1 means nothing is selected, since no position matches it.
     */
    public int selectedPosition = -1;
    public OnFilterClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        FilterOption option = filters.get(position);
        // The string key is the code with a prefix, so code "x" looks up "lsq_filter_x".
        text.setText(TuSdkContext.getString("lsq_filter_" + option.code));
        boolean selected = position == selectedPosition;
        text.setSelected(selected);
        // The selected item uses selectedTintList when it is set and falls back to tintList
        // otherwise. When the chosen list is null, the text colour is left unchanged.
        ColorStateList colors = selected && selectedTintList != null ? selectedTintList : tintList;
        if (colors != null) {
            text.setTextColor(colors);
        }
        text.setOnClickListener(v -> {
            // Records the position captured at bind time. The full rebind that follows restyles
            // both the previous and the new selection.
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onFilterClick(option, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public interface OnFilterClickListener {
        void onFilterClick(FilterOption option, int position);
    }
}
