/*
 * Category header that uses the item_mycategory layout and, when a title is set, writes it into
 * preference_title in the pref_text_color colour.
 */
package com.fenvaro.camera.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.cameraapp.R;

public class ContactsPreferenceCategory extends PreferenceCategory {
    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.item_mycategory);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        CharSequence title = getTitle();
        boolean isHide = title == null;
        // With no title, the header view is left exactly as the layout and super bound it.
        if (isHide) {
            return;
        }
        TextView titleView = (TextView) holder.itemView.findViewById(R.id.preference_title);
        // The layout may lack this id, and then only the super binding applies.
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.pref_text_color));
            titleView.setText(title);
        }
    }
}
