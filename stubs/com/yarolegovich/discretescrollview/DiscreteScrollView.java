// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView, a snapping horizontal item
// carousel (outside library, not served): a RecyclerView with a horizontal list and a snap that
// leaves one item current; it tells its listeners when a scroll starts and ends and which item is
// current then.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Snaps with a LinearLayoutManager and a LinearSnapHelper, unlike the library, which lays items
 * out and snaps through its own layout manager.
 */
public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int currentPosition = NO_POSITION;
    private boolean slideOnFling;
    private int slideOnFlingThreshold = 2100;
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public void setSlideOnFling(boolean enabled) {
        this.slideOnFling = enabled;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        this.slideOnFlingThreshold = threshold;
    }

    /**
     * The time is kept but never read here, unlike the library, where it sets how long an item
     * transition animates.
     */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<? extends ViewHolder> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener listener) {
        scrollStateListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    /** A fling slower than the threshold moves one item at most, unless slide on fling is on. */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Over the threshold the speed is only capped, so a fling can still pass several items,
        // unlike the library, which moves one item per fling while slide on fling is off.
        if (!slideOnFling && Math.abs(velocityX) > slideOnFlingThreshold) {
            velocityX = Integer.signum(velocityX) * slideOnFlingThreshold;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        post(() -> settle(position));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            ViewHolder current = currentPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(currentPosition);
            for (ScrollStateChangeListener listener : scrollStateListeners) {
                listener.onScrollStart(current);
            }
        } else if (state == SCROLL_STATE_IDLE) {
            View snapped = snapHelper.findSnapView(layoutManager);
            if (snapped != null) {
                settle(getChildAdapterPosition(snapped));
            }
        }
    }

    private void settle(int position) {
        if (position == NO_POSITION) {
            return;
        }
        ViewHolder previous = currentPosition == NO_POSITION || currentPosition == position
                ? null : findViewHolderForAdapterPosition(currentPosition);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        boolean changed = position != currentPosition;
        currentPosition = position;
        for (ScrollStateChangeListener listener : scrollStateListeners) {
            if (previous != null) {
                listener.onScroll(previous, holder);
                listener.onScrollStart(previous);
            }
            if (holder != null) {
                listener.onScrollEnd(holder);
            }
        }
        if (changed) {
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T holder, int position);
    }

    /** A scroll leaves the current item (start), moves towards another, and settles on one (end). */
    public interface ScrollStateChangeListener {
        void onScrollStart(ViewHolder current);

        void onScrollEnd(ViewHolder current);

        void onScroll(ViewHolder current, ViewHolder target);
    }
}
