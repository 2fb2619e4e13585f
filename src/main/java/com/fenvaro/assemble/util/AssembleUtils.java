package com.fenvaro.assemble.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.greenrobot.eventbus.EventBus;

public final class AssembleUtils {
    /**
     * Base of the share uris: the app's FileProvider root, so base/<absolute path> names the file.
     */
    public static final Uri baseUri = Uri.parse("content://com.fenvaro.assemble.fileprovider/root");

    private AssembleUtils() {
    }

    /**
     * File path of an image uri: the path of a file uri, the DATA column of a content uri, else null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) path = cursor.getString(index);
            }
        }
        return path;
    }

    public static void postEvent(String type, String value) {
        EventBus.getDefault().post(new MessageEvent(type, value));
    }
}
