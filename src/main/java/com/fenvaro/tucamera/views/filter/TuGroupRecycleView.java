/*
 * Lays out, left to right, a clear button, a divider and two horizontal lists that share the rest
 * of the row. Only one list shows at a time: first the groups, then the filters of the tapped
 * group. A group tap copies that group's filters into filterAdapter, resets the selection, swaps
 * the lists and reports the group. A filter tap or the clear button reports through
 * onFilterSelected, with null and -1 for clear.
 */
package com.fenvaro.tucamera.views.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;

import ta.FilterAdapter;
import ta.FilterGroupAdapter;
import va.CameraViewListener;

/**
 * The filter bar: a "none" button, the filter groups and the chosen group's filters. Choosing a
 * filter tells the listener; "none" clears.
 */
public class TuGroupRecycleView extends LinearLayout {
    public final FilterGroupAdapter groupAdapter = new FilterGroupAdapter();
    public final FilterAdapter filterAdapter = new FilterAdapter();
    public final ImageView noneImage;
    public final View dividerView;
    private final RecyclerView groupList;
    private final RecyclerView filterList;
    private CameraViewListener listener;

    public TuGroupRecycleView(Context context) {
        this(context, null);
    }

    public TuGroupRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        noneImage = new ImageView(context);
        noneImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        noneImage.setContentDescription("none");
        addView(noneImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.LTGRAY);
        addView(dividerView, new LayoutParams(2, LayoutParams.MATCH_PARENT));
        // Both lists get weight 1. Since the other list is GONE, the visible one takes all the
        // width left after the button and divider.
        groupList = list(context, groupAdapter);
        filterList = list(context, filterAdapter);
        // The view starts on the group list; the filter list appears only after a group is tapped.
        filterList.setVisibility(GONE);
        noneImage.setOnClickListener(v -> {
            // -1 means no filter is selected; showGroup and onCapture read the same value.
            filterAdapter.selectedPosition = -1;
            filterAdapter.notifyDataSetChanged();
            if (listener != null) {
                // Clear is reported as a null filter at position -1, with true as the third
                // argument, the same as for a tapped filter.
                listener.onFilterSelected(null, -1, true);
            }
        });
        // The adapters call back through their public listener fields. A group tap goes through
        // showGroup, while a filter tap goes straight to the outer listener.
        groupAdapter.listener = (group, position) -> showGroup(group, position);
        filterAdapter.listener = (option, position) -> {
            if (listener != null) {
                listener.onFilterSelected(option, position, true);
            }
        };
    }

    private RecyclerView list(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        return list;
    }

    private void showGroup(FilterGroup group, int position) {
        // The filter list is replaced, not appended to, so each group shows only its own filters.
        // The selection resets before the redraw.
        filterAdapter.filters.clear();
        filterAdapter.filters.addAll(group.filters);
        filterAdapter.selectedPosition = -1;
        filterAdapter.notifyDataSetChanged();
        groupList.setVisibility(GONE);
        filterList.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onFilterGroupSelected(group, position);
        }
    }

    public void setListener(CameraViewListener listener) {
        this.listener = listener;
    }

    /** Each time the bar opens it shows the groups. */
    public void onPanelShown() {
        groupList.setVisibility(VISIBLE);
        filterList.setVisibility(GONE);
    }

    /** A shot was taken: the bar goes back to the groups. */
    public void onCapture() {
        // While a filter is selected (position 0 or above), the filter list stays on screen. The
        // groups come back only when no filter is selected, for example after the clear button.
        if (filterAdapter.selectedPosition < 0) {
            onPanelShown();
        }
    }
}
