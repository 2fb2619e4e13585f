/*
 * A vertical layout whose header is the first child and whose content is the last.
 * onInterceptTouchEvent claims a gesture only when the finger moves down past the touch slop while
 * the content sits at its top. onTouchEvent then consumes the rest of that gesture and, on a
 * release beyond the header height, starts refreshing. No gesture is taken while refreshing or
 * before a header is set.
 */
package com.fenvaro.assemble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: pulling its content down from the top by more than the header
 * height shows the header and calls the refresh listener; setRefreshing(false) hides it again.
 */
public class GoRefreshLayout extends LinearLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private View headerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private final int touchSlop;
    private final int headerHeight;
    private float downY;
    private boolean dragging;

    public GoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp truncated to pixels, e.g. 168 at density 3. It serves both as the header's height
        // and as the pull distance that triggers a refresh.
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View view) {
        // A replaced header is removed first, so only one header sits at index 0.
        if (headerView != null) removeView(headerView);
        headerView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Shows the new header at once if a refresh is already running.
        view.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (headerView != null) headerView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View content() {
        // The last child is treated as the content; when the header is the only child, that is the
        // header itself.
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || headerView == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                // canScrollVertically(-1) being false means the content is at its top, so a
                // downward pull belongs to this layout.
                if (event.getY() - downY > touchSlop && content != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Only a release triggers a refresh, not a cancel. With a 168 px header, a 200 px pull
            // refreshes, while a 100 px pull just ends the drag.
            if (action == MotionEvent.ACTION_UP && event.getY() - downY > headerHeight) {
                setRefreshing(true);
                if (onRefreshListener != null) onRefreshListener.onRefresh();
            }
        }
        return true;
    }
}
