/*
 * Runs an image banner on a ViewPager. setPageViews supplies the pages, initPager installs an
 * adapter over them and keeps the dots in step with the selected page, and startAutoPlay begins a
 * main-thread loop that advances one page per interval. The loop stops while the pager is detached
 * and restarts on reattach only if autoplay was started. Call setPageViews before initPager,
 * because the adapter reads pageViews directly and is never notified of a change.
 */
package com.fenvaro.assemble.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the home banner: one page per image view, the dot of the shown page fully opaque, and
 * autoplay to the next page (wrapping) every interval.
 */
public class BannerPagerController {
    private static final float DOT_ALPHA_OFF = 0.35f;

    private final Context context;
    private final ViewPager viewPager;
    private final List<View> dots;
    private final int intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<ImageView> pageViews = new ArrayList<>();
    /**
     * Set by startAutoPlay; lets a reattach restart the loop only after autoplay was requested.
     */
    private boolean autoPlayStarted;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (!pageViews.isEmpty()) {
                // Wraps back to the first page: on the last of 3 pages, (2 + 1) % 3 gives 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageViews.size(), true);
            }
            // Reposts itself, even with no pages, so the loop keeps running until detach removes
            // the callback.
            handler.postDelayed(this, intervalMs);
        }
    };

    public BannerPagerController(Context context, ViewPager viewPager, List<View> dots, int intervalMs) {
        this.context = context;
        this.viewPager = viewPager;
        this.dots = dots;
        this.intervalMs = intervalMs;
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (autoPlayStarted) {
                    // Removing before posting keeps a single pending run, so a reattach cannot
                    // start a second loop.
                    handler.removeCallbacks(autoPlay);
                    handler.postDelayed(autoPlay, BannerPagerController.this.intervalMs);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(autoPlay);
            }
        });
    }

    public void setPageViews(List<ImageView> views) {
        pageViews = views;
    }

    public void initPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key is the image view itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pageViews.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // Sets the dots for the page shown now, without waiting for a page change.
        selectDot(viewPager.getCurrentItem());
    }

    public void startAutoPlay() {
        autoPlayStarted = true;
        // Clears any pending run so that repeated calls still leave one loop.
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, intervalMs);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            View dot = dots.get(i);
            // Null entries are skipped, and dots beyond the page count stay dim.
            if (dot != null) dot.setAlpha(i == position ? 1f : DOT_ALPHA_OFF);
        }
    }
}
