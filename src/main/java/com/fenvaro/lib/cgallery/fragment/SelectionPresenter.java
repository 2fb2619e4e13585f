package com.fenvaro.lib.cgallery.fragment;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * The media grid's selection, kept in step with the picked strip.
 */
public interface SelectionPresenter {
    void selectMedia(MediaItem item);

    void unselectMedia(MediaItem item);

    void clear();
}
