/*
 * A media-store bucket entry built by MediaStoreQuery.loadAlbums with count 0, then incremented
 * once per item. It is parcelable so it can travel in fragment arguments.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

/**
 * A media-store bucket: its id, name, number of items and the uri of its newest item (cover).
 */
public class AlbumItem extends MediaBaseItem {
    private final String bucketId;
    private final String name;
    private int count;

    public AlbumItem(String bucketId, String name, Uri cover) {
        this.bucketId = bucketId;
        this.name = name;
        // The cover is kept in the inherited uri field, so getUri returns the album's cover.
        this.uri = cover;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: bucket id, name, count, uri.
     * Changing one side without the other corrupts the parcel.
     */
    protected AlbumItem(Parcel in) {
        bucketId = in.readString();
        name = in.readString();
        count = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeParcelable(uri, flags);
    }

    /**
     * Lets Parcel and Bundle recreate an AlbumItem from what writeToParcel wrote.
     */
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
