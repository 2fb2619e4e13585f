/*
 * Turns an Android Uri into a filesystem path string, or null when no path can be found.
 * resolvePath first asks whether the Uri comes from a documents provider. External-storage
 * documents are rebuilt from the primary storage root, while downloads and media documents are
 * looked up through queryDataColumn. Any other Uri is handled by its scheme alone. queryDataColumn
 * reads the DATA column of the first matching row and turns any exception into null.
 */
package app.media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

abstract class FilePathUtils {
    companion object {

        /**
         * Delegates unchanged to resolvePath, so both return the same result for the same Uri.
         */
        fun getPath(context: Context, uri: Uri): String? {
            return resolvePath(context, uri)
        }

        fun resolvePath(context: Context, uri: Uri): String? {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return if (isExternalStorageDocument(uri)) {
                    DocumentsContract.getDocumentId(uri).let {
                        val split = it.split(":")
                        // The document id must split into exactly two parts on ":"; an id with no
                        // colon, or with a colon inside the path, gives null.
                        if (split.size != 2) return null
                        when {
                            // Only the "primary" volume, in any letter case, maps to a path. For
                            // example, "primary:DCIM/a.jpg" becomes "<external storage
                            // dir>/DCIM/a.jpg", and any other volume gives null.
                            split[0].equals("primary", ignoreCase = true) ->
                                "${Environment.getExternalStorageDirectory()}/${split[1]}"
                            else -> null
                        }
                    }
                } else if (isDownloadsDocument(uri)) {
                    // The document id must be numeric. A non-numeric id resolves to null.
                    DocumentsContract.getDocumentId(uri).let {
                        queryDataColumn(
                            context,
                            ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                it.toLongOrNull() ?: return null
                            )
                        )
                    }
                } else if (isMediaDocument(uri)) {
                    DocumentsContract.getDocumentId(uri).let {
                        val split = it.split(":")
                        if (split.size == 2) {
                            val type = split[0]
                            val id = split[1]
                            // The prefix before ":" picks the MediaStore collection; an unknown
                            // prefix falls back to the external Files collection.
                            val contentUri = when(type) {
                                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                else -> MediaStore.Files.getContentUri("external")
                            }
                            // Here the id is matched through an "_id=?" selection argument instead
                            // of being appended to the Uri.
                            queryDataColumn(context, contentUri, "_id=?", arrayOf(id))
                        } else null
                    }
                } else null
            } else {
                // The scheme is lowercased, so "CONTENT" and "content" match, and a null scheme
                // gives null. A file Uri returns its path unchanged.
                return when (uri.scheme?.lowercase()) {
                    "content" -> queryDataColumn(context, uri)
                    "file" -> uri.path
                    else -> null
                }
            }
        }

        fun queryDataColumn(
            context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null
        ): String? {
            return try {
                // Only the DATA column is projected; if the resolver returns a null cursor, the
                // ?.use block is skipped and the result is null.
                context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), selection,
                    selectionArgs, null)?.use {
                    // Only the first row is read, and an empty cursor gives null; use closes the
                    // cursor on every path.
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        it.getString(columnIndex)
                    } else null
                }
            } catch (ex: Exception) {
                // Any failure, such as a missing column or a refused query, is reported the same
                // way as "not found".
                null
            }
        }

        /**
         * This check and the two below compare only the Uri authority, not its path or id.
         */
        fun isExternalStorageDocument(uri: Uri) =
            "com.android.externalstorage.documents" == uri.authority

        fun isDownloadsDocument(uri: Uri) =
            "com.android.providers.downloads.documents" == uri.authority

        fun isMediaDocument(uri: Uri) =
            "com.android.providers.media.documents" == uri.authority
    }


}
