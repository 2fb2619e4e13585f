/*
 * Shows one text row per key in BeautyParamConfig.ITEM_KEYS and keeps a value for each key,
 * starting from a copy of the defaults. setValue stores a value and redraws the matching row, and
 * hasChanges compares the map against the defaults. A tap records the selected position and
 * redraws every row, so the old selection loses its highlight.
 */
package za;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import i4.CameraPreferences;
import wa.BeautyParamConfig;
import wa.BeautyValueUtil;

/** The face shape items with their values; a tap selects one. */
public class PlasticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    private final CameraPreferences prefs;
    /**
     * The LinkedHashMap keeps the defaults' iteration order, and because it is a copy, setValue
     * never changes DEFAULT_VALUES itself.
     */
    private final Map<String, Float> values = new LinkedHashMap<>(BeautyParamConfig.DEFAULT_VALUES);
    public BeautyPlasticResetListener listener;
    public boolean hasSelection;
    public int selectedPosition = -1;
    public ColorStateList textColor;
    public ColorStateList selectedTextColor;

    public PlasticAdapter(Context context, CameraPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * A key that is not in ITEM_KEYS is still stored. Because it has no default, it then makes
     * hasChanges true, yet no row is redrawn.
     */
    public void setValue(String key, float value) {
        values.put(key, value);
        int position = BeautyParamConfig.ITEM_KEYS.indexOf(key);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** True when some value differs from its default. */
    public boolean hasChanges() {
        // Returns at the first differing entry. The difference goes to BeautyValueUtil.isZero
        // rather than being compared with ==.
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            Float defaultValue = BeautyParamConfig.DEFAULT_VALUES.get(entry.getKey());
            if (defaultValue == null || !BeautyValueUtil.isZero(entry.getValue() - defaultValue)) {
                return true;
            }
        }
        return false;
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
        String key = BeautyParamConfig.ITEM_KEYS.get(position);
        // Looks up a string resource named beauty_<key>_label at run time. getIdentifier returns 0
        // when there is none, and then the raw key is shown.
        int label = context.getResources().getIdentifier("beauty_" + key + "_label", "string", context.getPackageName());
        text.setText(label != 0 ? context.getString(label) : key);
        boolean selected = position == selectedPosition;
        text.setSelected(selected);
        // Rows are recycled, so a null color list leaves whatever color the view already had.
        ColorStateList colors = selected ? selectedTextColor : textColor;
        if (colors != null) {
            text.setTextColor(colors);
        }
        // The click captures the bound position. notifyDataSetChanged rebinds every row, which
        // refreshes both the old and the new highlight and renews these captured positions.
        text.setOnClickListener(v -> {
            selectedPosition = position;
            hasSelection = true;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return BeautyParamConfig.ITEM_KEYS.size();
    }

    /** Told when the face shape values are reset to their defaults or cleared. */
    public interface BeautyPlasticResetListener {
        default void onReset() {
        }

        default void onClear() {
        }
    }
}
