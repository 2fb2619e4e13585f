/*
 * Runs one media-store query over the external files table and turns each row into a MediaItem,
 * newest modified first. The chosen media types and the optional bucket id become bound selection
 * arguments, in the same order as their "?" placeholders.
 */
package fenvaro.gallery.selector.data

import android.content.Context
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns

/** Reads the media store's images and videos, newest first; mediaType as in SelectorOption, bucketId null for all. */
fun loadMediaItems(context: Context, mediaType: Int, bucketId: String? = null): List<MediaItem> {
    // Any mediaType other than 0 or 1, such as 2 or 3, falls to images only.
    val types = when (mediaType) {
        0 -> listOf(FileColumns.MEDIA_TYPE_IMAGE, FileColumns.MEDIA_TYPE_VIDEO)
        1 -> listOf(FileColumns.MEDIA_TYPE_VIDEO)
        else -> listOf(FileColumns.MEDIA_TYPE_IMAGE)
    }
    val projection = arrayOf(FileColumns._ID, MediaColumns.DATA, MediaColumns.DURATION, MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE)
    val items = ArrayList<MediaItem>()
    // A null cursor from the resolver leaves the list empty; use closes the cursor once the rows
    // are read.
    context.contentResolver.query(
        android.provider.MediaStore.Files.getContentUri("external"), projection,
        FileColumns.MEDIA_TYPE + " IN (" + types.joinToString(",") { "?" } + ")" + (if (bucketId != null) " AND " + MediaColumns.BUCKET_ID + "=?" else ""),
        (types.map { it.toString() } + listOfNotNull(bucketId)).toTypedArray(), MediaColumns.DATE_MODIFIED + " DESC",
    )?.use { c ->
        while (c.moveToNext()) {
            // Column indices follow the projection's order; null text columns become empty
            // strings, and outputPath stays null.
            items.add(MediaItem(c.getLong(0), c.getString(1) ?: "", c.getLong(2), c.getString(3) ?: "", c.getString(4) ?: ""))
        }
    }
    return items
}
