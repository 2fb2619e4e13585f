package com.fenvaro.lib.cgallery.adapter;

import android.view.View;

import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * Told by the gallery lists when an album or a media item is clicked or checked; the picker
 * activities implement it.
 */
public interface MediaPickListener {
    void onItemClick(View view, MediaBaseItem... datas);

    void onMediaChecked(MediaItem item, int position);
}
