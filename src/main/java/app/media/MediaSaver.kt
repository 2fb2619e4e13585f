/*
 * Writes captured images and recorded videos into the shared Camera folder under DCIM and
 * registers them with MediaStore so other apps can see them. saveImage and saveVideo build the
 * name, timestamps and MIME type, then pick one of two paths by SDK level. From Android Q on, they
 * insert a pending MediaStore row, stream the data into its uri and then clear IS_PENDING. Below
 * Q, they write a real file under the public DCIM directory and insert a row that points at it
 * through DATA. Every save path reports failure as (null, null) instead of throwing, and
 * saveToAlbum reports failure as null.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * 所有形如saveXxxx()这样的方法，都将执行耗时操作，应确保在非UI线程中运行
 */
object MediaSaver {
    /**
     * Evaluated once, when the object is first used. The same Q cut-off is checked again inline in
     * saveImage and saveVideo.
     */
    private val isScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    /**
     * On Q and above this is the bare relative name used for RELATIVE_PATH. Below Q it is the
     * absolute public DCIM path used for direct file writes, so CAMERA_DIR's meaning changes with
     * the SDK level.
     */
    val DCIM_DIR: String = if (isScopedStorage) {
        Environment.DIRECTORY_DCIM
    } else {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    }

    /**
     * On Q and above this is "DCIM/Camera", a relative path. Below Q it is an absolute directory,
     * which is what buildFilePath needs.
     */
    private val CAMERA_DIR = "$DCIM_DIR/Camera"

    fun saveImageAsync(
        resolver: ContentResolver,
        image: Bitmap,
        rotation: Int,
        callback: (Pair<Uri?, String?>) -> Unit
    ) {
        // Each call creates a new scope on IO and keeps no Job, so the caller cannot cancel the
        // save. The result pair is handed to the callback on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result = saveImage(resolver, image, rotation)
            withContext(Dispatchers.Main) {
                callback.invoke(result)
            }
        }
    }

    /** Saves [image], turned by [rotation], as a JPEG in DCIM/Camera; (uri, path), or (null, null) on failure. */
    fun saveImage(resolver: ContentResolver, image: Bitmap, rotation: Int): Pair<Uri?, String?> {
            // The bitmap is rotated before WIDTH and HEIGHT are read, so a 90 or 270 turn records
            // the swapped dimensions. For example, 4000x3000 is stored as 3000x4000.
            val bitmap = rotateBitmap(image, rotation)
            // This single millisecond value feeds the file name, DATE_TAKEN (in ms) and
            // DATE_MODIFIED (in seconds), so all three agree.
            val currentTime = System.currentTimeMillis()
            // 直接使用Date的时间戳，确保与mtime一致
            val fileTime = java.text.SimpleDateFormat("yyyyMMdd-HHmmss", java.util.Locale.getDefault())
                .format(currentTime)
            
            val imageName = "IMG_${fileTime}"
            val fileName = "$imageName.jpg"
            val contentValues = ContentValues(8).apply {
                put(MediaStore.Images.ImageColumns.TITLE, imageName)
                put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTime)
                // DATE_MODIFIED is in seconds while DATE_TAKEN is in milliseconds. For example,
                // 12345 ms is stored as 12.
                put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTime / 1000)//时间戳，秒为单位
                put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.ImageColumns.WIDTH, bitmap.width)
                put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.height)
            }
            val imageCollectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Both branches receive the same contentValues. The scoped branch adds RELATIVE_PATH
            // and IS_PENDING, while the legacy branch may rename the file and adds DATA and SIZE.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveBitmapScoped(resolver, bitmap, contentValues, imageCollectionUri)
            } else {
                saveBitmapLegacy(resolver, bitmap, contentValues, imageName, imageCollectionUri)
            }
    }

    /**
     * 把视频文件添加到数据库，这样其他应用可以看到
     */
    fun saveVideo(resolver: ContentResolver, file: File): Pair<Uri?, String?> {
        // An empty file is rejected before MediaMetadataRetriever opens it.
        if (file.length() == 0L) {
            return Pair(null, null)
        }
        val duration = getVideoDuration(file) ?: return Pair(null, null)
        // Clips shorter than one second are dropped. For example, a 800 ms clip returns (null,
        // null), while 1000 ms is kept.
        if (duration < 1000) {
            // 太短，略过
            return Pair(null, null)
        }
        val currentTime = System.currentTimeMillis()
        // 直接使用Date的时间戳，确保与mtime一致
        val fileTime = java.text.SimpleDateFormat("yyyyMMdd-HHmmss", java.util.Locale.getDefault())
            .format(currentTime)
        
        val videoName = "VIDEO_${fileTime}"
        val fileName = "${videoName}.mp4"
        val contentValues = ContentValues().apply {
            put(MediaStore.Video.VideoColumns.TITLE, videoName)
            put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName)
            put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTime)
            put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentTime / 1000)
            put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveVideoScoped(resolver, file, contentValues, duration)
        } else {
            saveVideoLegacy(resolver, file, contentValues, videoName)
        }
    }

    @Throws(FileNotFoundException::class)
    fun copyFile(srcFile: File, destFile: File) {
        // The input stream is opened before use, so a missing source throws FileNotFoundException
        // before the destination is created. If opening the destination fails, input.use still
        // closes the input stream.
        val inputStream = srcFile.inputStream()

        inputStream.use { input ->
            destFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    @Throws(FileNotFoundException::class)
    private fun copyFileToUri(resolver: ContentResolver, uri: Uri, srcFile: File) {
        // A null stream from the resolver means nothing is copied and no exception is raised.
        val outputStream: OutputStream? = resolver.openOutputStream(uri)
        outputStream?.use {
            srcFile.inputStream().use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }

    /**
     * 获取视频的时长（毫秒）
     */
    fun getVideoDuration(file: File): Long? {
        return try {
            // The inner try lets release() run even when setDataSource or extractMetadata fails.
            // The outer try catches failures from the constructor or from release().
            MediaMetadataRetriever().run {
                val durationMs = try {
                    setDataSource(file.path)
                    val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    // A missing duration key yields null. A non-numeric value throws
                    // NumberFormatException, which the inner catch turns into null.
                    duration?.toLong()
                } catch (e: Exception) {
                    null
                }
                release()
                durationMs
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Used only by the legacy paths, where CAMERA_DIR is an absolute directory. A null dirPath
     * also falls back to CAMERA_DIR.
     */
    private fun buildFilePath(dirPath: String?, name: String, isImage: Boolean = true): String? {
        // isImage为false，则生成mp4文件路径
        val dir = dirPath ?: CAMERA_DIR
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            // If the directory cannot be created, the method returns null, and each caller then
            // returns (null, null).
            if (!dirFile.mkdirs()) {
                Log.e("MediaStorage", "generateFilepath mkdirs(${dir}): fail")
                return null
            }
        }
        return if (isImage) {
            "${dir}/${name}.jpg"
        } else {
            "${dir}/${name}.mp4"
        }
    }

    private fun saveVideoLegacy(
        resolver: ContentResolver, file: File, contentValues: ContentValues, videoName: String
    ): Pair<Uri?, String?> {
        // Only the legacy path calls buildFilePath with isImage false, so the file gets a .mp4
        // suffix.
        val filepath = buildFilePath(CAMERA_DIR, videoName, false) ?: return Pair(null, null)
        val videoFile = File(filepath)
        return try {
            copyFile(file, videoFile)
            // DATA and SIZE are set after the copy, so SIZE reflects the written file. If insert
            // then returns null, the copied file remains and the result is (null, filepath).
            contentValues.put(MediaStore.Video.VideoColumns.DATA, filepath)
            contentValues.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length())

            val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            Pair(videoUri, filepath)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    private fun saveVideoScoped(
        resolver: ContentResolver, file: File, contentValues: ContentValues, duration: Long
    ): Pair<Uri?, String?> {
        // 对于Android Q及以上版本
        contentValues.apply {
            put(MediaStore.Video.VideoColumns.RELATIVE_PATH, CAMERA_DIR)
            // IS_PENDING 1 hides the row from other apps until the copy finishes and the update
            // below sets it back to 0.
            put(MediaStore.Video.VideoColumns.IS_PENDING, 1)
        }
        val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        return if (videoUri != null) {
            try {
                copyFileToUri(resolver, videoUri, file)
                // 发布媒体内容，清除IS_PENDING标志
                val updateValues = ContentValues().apply {
                    put(MediaStore.Video.VideoColumns.SIZE, file.length())
                    // DURATION is written only on this path. The legacy insert leaves it unset.
                    put(MediaStore.Video.VideoColumns.DURATION, duration) // 毫秒
                    put(MediaStore.Video.VideoColumns.IS_PENDING, 0)
                }
                // SIZE comes from the source file's length, because the scoped row has no direct
                // file to measure.
                resolver.update(videoUri, updateValues, null, null)
                // The path is read back from DATA and may be null. The uri is what callers can
                // rely on.
                val filepath = getFilePathFromUri(resolver, videoUri)
                Pair(videoUri, filepath)
            } catch (e: Exception) {
                // Any failure after the insert removes the pending row so no empty entry remains.
                // An error from that delete is ignored.
                try { resolver.delete(videoUri, null, null) } catch (e2: Exception) {}
                Pair(null, null)
            }
        } else {
            Pair(null, null)
        }
    }

    private fun getFilePathFromUri(resolver: ContentResolver, uri: Uri): String? {
        // Images.ImageColumns.DATA is also used for video uris, and a query with no row yields
        // null.
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA)
        resolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
        }
        return null
    }

    private fun rotateBitmap(bitmap: Bitmap, rotation: Int): Bitmap {
        return when (rotation) {
            // Only these three angles rotate. Any other value, such as 0, -90 or 360, returns the
            // same bitmap object unchanged.
            90, 180, 270 -> {
                val matrix = Matrix().apply {
                    postRotate(rotation.toFloat())
                }
                // Passing true turns on bitmap filtering. The result is a new bitmap, and the
                // source is left as it was.
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
            }

            else -> bitmap
        }
    }

    private fun saveBitmapLegacy(
        resolver: ContentResolver,
        bitmap: Bitmap,
        contentValues: ContentValues,
        imageName: String,
        imageCollectionUri: Uri
    ): Pair<Uri?, String?> {
        // 老版本直接写文件
        var filepath = buildFilePath(CAMERA_DIR, imageName) ?: return Pair(null, null)
        var suffix = 1
        // An existing name gets a numbered suffix until a free one is found. If IMG_T.jpg exists,
        // the loop tries IMG_T_1.jpg, then IMG_T_2.jpg.
        while (File(filepath).exists()) {
            filepath = buildFilePath(CAMERA_DIR, "${imageName}_${suffix++}") ?: return Pair(null, null)
        }
        val file = File(filepath)
        // TITLE and DISPLAY_NAME are overwritten so they match a suffixed name picked by the loop
        // above.
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, file.nameWithoutExtension)
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
        return try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }

            // If the file is missing after the write, SIZE is recorded as 0.
            val fileLength = if (file.exists()) file.length() else 0L
            contentValues.put(MediaStore.Images.ImageColumns.DATA, filepath)
            contentValues.put(MediaStore.Images.ImageColumns.SIZE, fileLength)

            val imageUri = resolver.insert(imageCollectionUri, contentValues)
            Pair(imageUri, filepath)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    private fun saveBitmapScoped(
        resolver: ContentResolver,
        bitmap: Bitmap,
        contentValues: ContentValues,
        imageCollectionUri: Uri
    ): Pair<Uri?, String?> {
        // 对于Android Q及以上版本
        contentValues.apply {
            put(MediaStore.Images.ImageColumns.RELATIVE_PATH, CAMERA_DIR)
            put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
        }

        return try {
            // A null uri from insert returns (null, null) before anything is written.
            val imageUri = resolver.insert(imageCollectionUri, contentValues)
                ?: return Pair(null, null)
            // 保存图像
            try {
                resolver.openOutputStream(imageUri)?.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                }
            } catch (e: Exception) {
                // A failed write removes the pending row, so no half-written entry is published.
                resolver.delete(imageUri, null, null)
                return Pair(null, null)
            }
            try {
                // 发布媒体内容，清除IS_PENDING标志
                val updateValues = ContentValues().apply {
                    // Clearing IS_PENDING makes the finished image visible in MediaStore.
                    put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                }
                resolver.update(imageUri, updateValues, null, null)

                val filepath = getFilePathFromUri(resolver, imageUri)
                Pair(imageUri, filepath)
            } catch (e: Exception) {
                Pair(null, null)
            }
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    /**
     * Copies the media at uri into the album (a relative path such as DCIM/Camera) as a new
     * MediaStore entry of the same type; isShowAd is the caller's and is not read here.
     * Returns the new entry's uri, or null when the source can't be read or the insert fails.
     */
    fun saveToAlbum(context: Context, uri: Uri, albumPath: String, isShowAd: Boolean): Uri? {
        val resolver = context.contentResolver
        // A uri with no known type is treated as a JPEG image.
        val mime = resolver.getType(uri) ?: "image/jpeg"
        val isVideo = mime.startsWith("video/")
        // The name is the prefix plus the current milliseconds. Any video/ type gets .mp4 and
        // everything else gets .jpg, for example "IMG_" followed by the millis and ".jpg".
        val name = (if (isVideo) "VIDEO_" else "IMG_") + System.currentTimeMillis() + if (isVideo) ".mp4" else ".jpg"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, albumPath)
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return try {
            // The source is opened before the insert, so an unreadable source returns null without
            // creating a MediaStore row.
            val input = resolver.openInputStream(uri) ?: return null
            input.use { src ->
                val target = resolver.insert(collection, values) ?: return null
                resolver.openOutputStream(target)?.use { src.copyTo(it) }
                target
            }
        } catch (e: Exception) {
            null
        }
    }
}
