package com.fenvaro.lib.cgallery.activitys;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.PreviewHelper;

/**
 * Adds a previewed item to the grid picker's strip while under its maximum, then updates the
 * counter and enables Delete (one item) and Next (two or more).
 */
class GridPickCallback implements PreviewHelper.Callback {
    private final CGalleryGridEditorPickerActivity activity;

    GridPickCallback(CGalleryGridEditorPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(MediaItem item) {
        if (activity.mMediaAdapter.getItemCount() >= activity.maxPicked) return;
        activity.mMediaAdapter.add(item);
        int pickedCount = activity.mMediaAdapter.getItemCount();
        activity.maxPickerText.setText(activity.getString(R.string.cgallery_selected, pickedCount));
        activity.deleteBtn.setEnabled(true);
        activity.nextText.setEnabled(pickedCount > 1);
    }
}
