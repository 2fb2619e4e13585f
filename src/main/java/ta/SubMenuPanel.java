/*
 * Shows a list of drawable ids, one ImageView each, and marks the item whose id equals
 * selectedIcon. A tap maps the id back to a setting by scanning RATIOS or TIMER_SECONDS for the
 * entry with a matching icon. It saves that setting through CameraPreferences, rebinds all rows
 * and calls the listener. The icon ids are the only link between the shown list and the stored
 * value, so getMenuItems, getRatioIcon and getTimerIcon must stay in step. Any type other than 0
 * or 2 shows the list it is given and stores nothing.
 */
package ta;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import i4.CameraPreferences;
import p4.AspectRatio;

/**
 * The top bar's drop-down choices: picture ratios (type 0) or timer seconds (type 2), one icon
 * each. A tap stores the choice in the camera settings and tells the listener.
 */
public class SubMenuPanel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The order here sets the order of the ratio icons, and select scans the same list.
     */
    public static final List<AspectRatio> RATIOS = Arrays.asList(AspectRatio.ThreeTwo, AspectRatio.FourThree,
            AspectRatio.OneOne, AspectRatio.SixteenNine, AspectRatio.Wide);
    /**
     * 0 means the timer is off. The order sets the order of the timer icons.
     */
    static final int[] TIMER_SECONDS = {0, 3, 10};

    private final int type;
    private final SubMenuListener listener;
    private final List<Integer> items;
    /**
     * Held as a drawable id rather than a position, so an item stays marked wherever it sits in
     * items.
     */
    public int selectedIcon;
    public ColorStateList tintList;

    public SubMenuPanel(int type, int selectedIcon, SubMenuListener listener, List<Integer> items, ColorStateList tintList) {
        this.type = type;
        this.selectedIcon = selectedIcon;
        this.listener = listener;
        this.items = items;
        this.tintList = tintList;
    }

    public static int getRatioIcon(AspectRatio ratio) {
        switch (ratio) {
            case ThreeTwo:
                return R.drawable.ic_ratio_3_2;
            case OneOne:
                return R.drawable.ic_ratio_1_1;
            case SixteenNine:
                return R.drawable.ic_ratio_16_9;
            case Wide:
                return R.drawable.ic_ratio_full;
            // FourThree, and any ratio not listed above, gets the 4:3 icon.
            default:
                return R.drawable.ic_ratio_4_3;
        }
    }

    /** The icon for a timer of that many seconds (0: off). */
    public static int getTimerIcon(int seconds) {
        switch (seconds) {
            case 3:
                return R.drawable.ic_timer_3;
            case 10:
                return R.drawable.ic_timer_10;
            // Any count other than 3 or 10 shows the off icon.
            default:
                return R.drawable.ic_timer_off;
        }
    }

    /** The icons of a menu type, in order, as a list the caller may change. */
    public static List<Integer> getMenuItems(int type) {
        List<Integer> icons = new ArrayList<>();
        // Type 1, or any value other than 0 and 2, yields an empty list.
        if (type == 0) {
            for (AspectRatio ratio : RATIOS) {
                icons.add(getRatioIcon(ratio));
            }
        } else if (type == 2) {
            for (int seconds : TIMER_SECONDS) {
                icons.add(getTimerIcon(seconds));
            }
        }
        return icons;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // Rows are 48dp tall, for example 132 px at density 2.75 after truncation.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new RecyclerView.ViewHolder(icon) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.itemView;
        final int iconRes = items.get(position);
        icon.setImageResource(iconRes);
        icon.setSelected(iconRes == selectedIcon);
        // Applied even when tintList is null, which clears any tint a recycled view still carries.
        ImageViewCompat.setImageTintList(icon, tintList);
        icon.setOnClickListener(v -> select(v, iconRes));
    }

    private void select(android.view.View view, int iconRes) {
        // Set before saving, so the rebind below marks the tapped icon even when no setting
        // matches it.
        selectedIcon = iconRes;
        CameraPreferences prefs = CameraPreferences.getInstance(view.getContext());
        if (type == 0) {
            for (AspectRatio ratio : RATIOS) {
                // Reverse lookup from icon to ratio. The stored value is the enum name, for
                // example "OneOne".
                if (getRatioIcon(ratio) == iconRes) {
                    prefs.putString("pref_camera_picture_ratio_key", ratio.name());
                }
            }
        } else if (type == 2) {
            for (int seconds : TIMER_SECONDS) {
                if (getTimerIcon(seconds) == iconRes) {
                    // Stores the seconds, for example 3 for the 3-second icon or 0 for off.
                    prefs.putInt("pref_camera_timer_key", seconds);
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSubMenuSelected(type, iconRes);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SubMenuListener {
        /**
         * The default does nothing, so a listener implements it only when it needs the choice.
         */
        default void onSubMenuSelected(int type, int iconRes) {
        }
    }
}
