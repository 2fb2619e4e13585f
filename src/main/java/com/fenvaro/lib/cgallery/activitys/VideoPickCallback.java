package com.fenvaro.lib.cgallery.activitys;

import android.view.View;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.PreviewHelper;

/**
 * Adds a previewed photo or video to the video-edit picker's strip (under its maximum), counts
 * it, shows the counter, the drag tip and Delete, enables Next and marks it in the grid.
 */
class VideoPickCallback implements PreviewHelper.Callback {
    private final CGalleryVideoEditPickerActivity activity;

    VideoPickCallback(CGalleryVideoEditPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(MediaItem item) {
        if (activity.mMediaAdapter.getItemCount() >= activity.maxPicked) return;
        activity.mMediaAdapter.add(item);
        if (item instanceof ImageItem) {
            activity.photoCount++;
        } else if (item instanceof VideoItem) {
            activity.videoCount++;
        }
        activity.updateSelectedText();
        activity.maxPickerText.setVisibility(View.VISIBLE);
        activity.pickerTipsText.setVisibility(View.GONE);
        activity.pickerTipsDrag.setVisibility(View.VISIBLE);
        activity.pickerTipsDrag.setText(activity.pickerTips);
        activity.deleteBtn.setVisibility(View.VISIBLE);
        activity.deleteBtn.setEnabled(true);
        activity.nextText.setEnabled(true);
        if (activity.presenter != null) activity.presenter.selectMedia(item);
    }
}
