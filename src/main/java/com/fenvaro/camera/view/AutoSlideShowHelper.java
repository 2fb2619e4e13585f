/*
 * Moves a ViewPager2 to its next page every five seconds while its lifecycle is resumed, wrapping
 * from the last page back to the first. onResume starts SlideRunnable on a main-thread handler,
 * and the runnable re-posts itself until onPause clears running and removes it. A touch listener
 * sets userTouching between a press and its release or cancel. A tick during a drag then skips the
 * page change but still reschedules.
 */
package com.fenvaro.camera.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class AutoSlideShowHelper implements DefaultLifecycleObserver {
    public final ViewPager2 viewPager;
    public final Lifecycle lifecycle;
    public boolean running = false;
    public final Handler handler;
    public final SlideRunnable slideRunnable;
    public boolean userTouching = false;

    @SuppressLint("ClickableViewAccessibility")
    public AutoSlideShowHelper(Lifecycle lifecycle, ViewPager2 viewPager) {
        // Uses the main looper so that setCurrentItem always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        slideRunnable = new SlideRunnable();
        // handler and slideRunnable are assigned before this call, so they already exist if
        // registration immediately delivers onResume to a lifecycle that is already resumed.
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        userTouching = true;
                    }
                    if (userTouching && (event == null || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        userTouching = false;
                    }
                    // Returns false so ViewPager2 still receives and handles every touch itself.
                    return false;
                }
            });
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        running = true;
        // Removing first keeps repeated resumes from stacking several five-second loops.
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, 5 * 1000);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        running = false;
        handler.removeCallbacks(slideRunnable);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {}

    @Override
    public final void onStart(LifecycleOwner owner) {}

    @Override
    public final void onStop(LifecycleOwner owner) {}

    final class SlideRunnable implements Runnable {
        @Override
        public void run() {
            if (running) {
                int nextItem = -1;

                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    RecyclerView.Adapter adapter = viewPager.getAdapter();
                    if (adapter != null) {
                        int itemCount = adapter.getItemCount();
                        if (itemCount > 0) {
                            // With 4 items, current 3 wraps to 0 and current 1 goes to 2. No
                            // adapter or zero items leaves -1, so no move happens.
                            nextItem = currentItem == itemCount - 1 ? 0 : currentItem + 1;
                        }
                    }
                }

                if (nextItem >= 0) {
                    if (!userTouching) {
                        // Only a one-page step is animated. The wrap jump from 3 to 0 is instant.
                        boolean smoothScroll = Math.abs(nextItem - (viewPager != null ? viewPager.getCurrentItem() : 0)) <= 1;
                        if (viewPager != null) {
                            viewPager.setCurrentItem(nextItem, smoothScroll);
                        }
                    }
                }
                // Reschedules whether or not a move happened; the loop ends only when running is
                // false.
                handler.postDelayed(this, 5 * 1000);
            }
        }
    }
}
