/*
 * MediaItem subtype that MediaStoreQuery creates for rows of video media type, so isVideo is true
 * for it whatever its mime type.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

/**
 * A media-store video.
 */
public class VideoItem extends MediaItem {

    public VideoItem(long id, Uri uri, String mimeType) {
        super(id, uri, mimeType);
    }

    protected VideoItem(Parcel in) {
        super(in);
    }

    /**
     * Recreates a VideoItem rather than a plain MediaItem when unparcelling.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
