/*
 * Creates one equally weighted TextView per title. A tap moves viewPager, marks that tab and then
 * calls tabClickListener. Selection is shown by setSelected plus alpha, 1 for the chosen tab and
 * 0.6 for the rest, and pageChangeCallback feeds page changes into the same selectTab.
 * visibleCount hides every tab from that index on; both setTabItems and setDefaultVisibleCounts
 * apply it again.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import za.TabChangeListener;

/**
 * A row of text tabs over a ViewPager2: the tab of the current page is selected; a tapped tab
 * turns the pager to its page and tells tabClickListener. Only the first visible-count tabs show.
 */
public class TabPagerIndicator extends LinearLayout {
    public ViewPager2 viewPager;
    public TabChangeListener tabClickListener;
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };
    /**
     * Integer.MAX_VALUE shows every tab until a count is set. For example, a count of 3 keeps tabs
     * 0 to 2 and sets the rest to GONE.
     */
    private int visibleCount = Integer.MAX_VALUE;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItems(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // The index is copied into a final local so that each tab's click lambda keeps its own
            // position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                selectTab(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        }
        applyVisibleCount();
        // Selection follows the pager's current item when a pager is attached, else the first tab.
        // A position outside the tab range leaves no tab selected.
        selectTab(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setDefaultVisibleCounts(int count) {
        this.visibleCount = count;
        applyVisibleCount();
    }

    private void applyVisibleCount() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < visibleCount ? VISIBLE : GONE);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child has to be a TextView for the cast below to hold; setTabItems adds only
            // TextViews.
            getChildAt(i).setSelected(i == position);
            ((TextView) getChildAt(i)).setAlpha(i == position ? 1.0F : 0.6F);
        }
    }
}
