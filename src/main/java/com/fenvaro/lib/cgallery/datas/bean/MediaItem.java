/*
 * Base media entry holding the media-store row id, a content uri and a mime type. Its parcel
 * layout is id, uri, then mime type, and ImageItem and VideoItem inherit it unchanged.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

/**
 * One image or video of the media store.
 */
public class MediaItem extends MediaBaseItem {
    private final long id;
    private final String mimeType;

    public MediaItem(long id, Uri uri, String mimeType) {
        this.id = id;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    /**
     * Must read in the same order as writeToParcel writes.
     */
    protected MediaItem(Parcel in) {
        id = in.readLong();
        uri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * A VideoItem is a video whatever its mime type. Any other item counts as a video only with a
     * non-null mime type starting with "video/". For example, a MediaItem with "video/mp4" is a
     * video, and one with a null mime type is not.
     */
    public boolean isVideo() {
        return this instanceof VideoItem || mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
    }

    /**
     * Unparcels as a plain MediaItem, not as one of the subtypes.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
