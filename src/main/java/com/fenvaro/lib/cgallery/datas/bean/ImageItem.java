/*
 * MediaItem subtype that MediaStoreQuery creates for every row not of video media type. It adds no
 * fields, so its parcel layout is MediaItem's.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

/**
 * A media-store image.
 */
public class ImageItem extends MediaItem {

    public ImageItem(long id, Uri uri, String mimeType) {
        super(id, uri, mimeType);
    }

    protected ImageItem(Parcel in) {
        super(in);
    }

    /**
     * Recreates an ImageItem rather than a plain MediaItem when unparcelling.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
