/*
 * Runs one ContentResolver query over the external Files collection for images, videos or both.
 * Each row becomes a typed MediaItem together with its bucket id and name, ordered by most
 * recently modified first. loadMedia keeps only the items, optionally limited to one bucket.
 * loadAlbums groups all items by bucket into AlbumItem entries with a cover and a count. The query
 * is synchronous and runs on the caller's thread.
 */
package com.fenvaro.lib.cgallery.datas;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads albums (buckets) and their images/videos from the media store, newest first.
 * Media type: 0 = images and videos, 1 = images, 2 = videos.
 */
public final class MediaStoreQuery {
    /**
     * query reads columns by index, so this order (0 id, 1 bucket id, 2 bucket name, 3 media type,
     * 4 mime type) must stay in step with the cursor reads below.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.MIME_TYPE};

    private MediaStoreQuery() {
    }

    /**
     * With a null bucketId, media of every bucket is returned. The order is newest first because
     * of the query's sort.
     */
    public static List<MediaItem> loadMedia(Context context, int mediaType, String bucketId) {
        List<MediaItem> items = new ArrayList<>();
        for (Object[] row : query(context, mediaType, bucketId)) {
            items.add((MediaItem) row[0]);
        }
        return items;
    }

    public static List<AlbumItem> loadAlbums(Context context, int mediaType) {
        // LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first, the
        // first row of each bucket supplies its cover, and albums are ordered by their newest
        // item. A null bucket id is grouped under the null key.
        Map<String, AlbumItem> albums = new LinkedHashMap<>();
        for (Object[] row : query(context, mediaType, null)) {
            MediaItem item = (MediaItem) row[0];
            String bucketId = (String) row[1];
            AlbumItem album = albums.get(bucketId);
            if (album == null) {
                album = new AlbumItem(bucketId, (String) row[2], item.getUri());
                albums.put(bucketId, album);
            }
            // Counts every row of the bucket, including the one that created the album. For
            // example, rows A(x), B(y), C(x) give album x with count 2 and cover A, then album y
            // with count 1 and cover B.
            album.setCount(album.getCount() + 1);
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * Each row is {MediaItem, bucket id, bucket display name}. Any mediaType other than 1 or 2
     * selects both images and videos.
     */
    private static List<Object[]> query(Context context, int mediaType, String bucketId) {
        List<Object[]> rows = new ArrayList<>();
        String selection;
        List<String> args = new ArrayList<>();
        if (mediaType == 1) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        } else if (mediaType == 2) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (bucketId != null) {
            // The bucket argument is appended after the type arguments, matching the order of the
            // ? placeholders in the selection.
            selection += " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";
            args.add(bucketId);
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                PROJECTION, selection, args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) return rows;
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Anything not of video media type becomes an image, and the item's uri is built
                // under the images collection.
                boolean video = cursor.getInt(3) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The uri is the per-type collection uri with the row id appended, for example the
                // video collection uri followed by /17 for video row 17.
                Uri uri = ContentUris.withAppendedId(base, id);
                MediaItem item = video ? new VideoItem(id, uri, cursor.getString(4)) : new ImageItem(id, uri, cursor.getString(4));
                rows.add(new Object[]{item, cursor.getString(1), cursor.getString(2)});
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
