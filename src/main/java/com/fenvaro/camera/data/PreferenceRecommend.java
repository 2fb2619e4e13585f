/*
 * Preference row that shows a count badge taken from NotificationCounter. onBindViewHolder caches
 * the badge view and refreshes it, and updateCount can also be called later to refresh the same
 * view.
 */
package com.fenvaro.camera.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.cameraapp.R;

import promotion.NotificationCounter;

public class PreferenceRecommend extends Preference {
    /**
     * Holds the view from the most recent bind. It is null until the first bind, so an earlier
     * updateCount does nothing.
     */
    public TextView countView;

    public PreferenceRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public PreferenceRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutResource(R.layout.preference_recommend);
    }

    public final void updateCount() {
        if (countView != null) {
            // Hidden when the counter is flagged hidden or its count is zero or negative. A count
            // of 3 makes the badge visible with the text "3".
            if (NotificationCounter.isCountHidden() || NotificationCounter.getCount() <= 0) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(NotificationCounter.getCount()));
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        countView = (TextView) holder.findViewById(R.id.text_view_count);
        updateCount();
    }
}
