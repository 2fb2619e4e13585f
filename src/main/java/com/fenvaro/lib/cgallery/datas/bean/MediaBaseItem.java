package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcelable;

/**
 * An entry of the gallery lists: an album or a media item, shown by its uri.
 */
public abstract class MediaBaseItem implements Parcelable {
    protected Uri uri;

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri == null ? null : uri.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
