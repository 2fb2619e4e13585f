/*
 * Runs the storage scan off the main thread and publishes its outcome through LiveData. Progress
 * is posted while rows are sorted. The summaries of each category, plus a total without
 * duplicates, are published when the scan ends. The items of a single category are published on
 * request. scanning stops scanCleanItems from starting a second full scan while one runs, but
 * refreshCleanItems always starts a new one. loadCleanItem queries the media store again on every
 * call.
 */
package cleanmodel

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cleandata.GenerateViewModel
import cleandata.ReceiverSentinel
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediaquery.MediaResult
import utils.UiUtils

/**
 * The storage scan: reads the media store's photos and videos (trashed ones too) and sorts them
 * into the clean-up categories screenshots (2), oversized videos (3), downloaded videos (4) and
 * recycle bin (5). mediaType (settings.Settings): 1 photos and videos, 2 photos, 3 videos.
 */
class CleanViewModel(application: Application) : AndroidViewModel(application) {
    /** The media of the category a clean screen shows. */
    val cleanQuery = MutableLiveData<MediaResult>()
    /**
     * Posted with postValue from the IO thread during scan, and set directly on the main thread
     * once a scan finishes.
     */
    private val progress = MutableLiveData<ReceiverSentinel>()
    private val result = MutableLiveData<Pair<GenerateViewModel, List<GenerateViewModel>>>()
    /**
     * Set before the coroutine starts and cleared on the main thread after result is published.
     */
    private var scanning = false

    val scanProgress: LiveData<ReceiverSentinel> get() = progress

    /** The totals (cleanItemId 1) and one entry a category. */
    val cleanResult: LiveData<Pair<GenerateViewModel, List<GenerateViewModel>>> get() = result

    /** Scans once; a view created again gets the kept result. */
    fun scanCleanItems(mediaType: Int) {
        if (result.value == null && !scanning) refreshCleanItems(mediaType)
    }

    fun refreshCleanItems(mediaType: Int) {
        scanning = true
        viewModelScope.launch {
            val categories = withContext(Dispatchers.IO) { scan(mediaType) }
            // A video that is both oversized and in a Download folder sits in two categories, so
            // distinct counts it once. For example, one 150 MB downloaded video gives categories 3
            // and 4 each 150 MB, but a total of 150 MB.
            val all = categories.values.flatten().distinct()
            progress.value = ReceiverSentinel(all.size, all.size, true)
            result.value = summary(TOTAL, all) to categories.map { (id, items) -> summary(id, items) }
            scanning = false
        }
    }

    /** Fills cleanQuery with the media of one category. */
    fun loadCleanItem(cleanItemId: Int, mediaType: Int) {
        viewModelScope.launch {
            val categories = withContext(Dispatchers.IO) { scan(mediaType) }
            // While a full scan is running, that scan reports its own finished progress, so only a
            // single-category load reports completion here.
            if (!scanning) {
                val all = categories.values.flatten().distinct()
                progress.value = ReceiverSentinel(all.size, all.size, true)
            }
            // An id that has no category, such as TOTAL, yields an empty MediaResult.
            val items = categories[cleanItemId].orEmpty()
            cleanQuery.value = MediaResult(items)
        }
    }

    private fun scan(mediaType: Int): Map<Int, List<MediaItem>> {
        val resolver = getApplication<Application>().contentResolver
        val rows = ArrayList<Pair<MediaItem, Boolean>>()
        // A mediaType of 3 skips photos and 2 skips videos. Any other value queries both tables.
        if (mediaType != 3) rows += query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.getProjection()) { ImageItem(it) }
        if (mediaType != 2) rows += query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.getProjection()) { VideoItem(it) }
        val categories = linkedMapOf<Int, MutableList<MediaItem>>(
            SCREENSHOTS to ArrayList(), OVERSIZED_VIDEOS to ArrayList(), DOWNLOADED_VIDEOS to ArrayList(), RECYCLE_BIN to ArrayList()
        )
        rows.forEachIndexed { index, (item, trashed) ->
            val path = item.getDataPath()
            val video = item is VideoItem
            // Branch order matters. A trashed item goes only to the recycle bin. A photo outside a
            // Screenshots folder lands in no category. A video can enter both video categories.
            when {
                trashed -> categories.getValue(RECYCLE_BIN).add(item)
                !video && path.contains("/Screenshots/", ignoreCase = true) -> categories.getValue(SCREENSHOTS).add(item)
                video -> {
                    // OVERSIZED_BYTES is 104,857,600 bytes, and a video of exactly that size
                    // counts as oversized.
                    if (item.getSize() >= OVERSIZED_BYTES) categories.getValue(OVERSIZED_VIDEOS).add(item)
                    if (path.contains("/Download/", ignoreCase = true)) categories.getValue(DOWNLOADED_VIDEOS).add(item)
                }
            }
            // Counts rows handled out of rows read, for example 3 of 200 after the third row.
            progress.postValue(ReceiverSentinel(index + 1, rows.size, false))
        }
        categories.values.forEach { it.sortWith(MediaItem.comparator()) }
        return categories
    }

    /** The rows of one media table with their trashed flag (the trashed ones are asked for from Android 11). */
    private fun query(
        resolver: ContentResolver, uri: Uri, projection: Array<String>, create: (Int) -> MediaItem,
    ): List<Pair<MediaItem, Boolean>> {
        val rows = ArrayList<Pair<MediaItem, Boolean>>()
        val withTrash = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        // Before Android 11 the IS_TRASHED column is not requested, so getColumnIndex below
        // returns -1 and every row counts as not trashed.
        val columns = if (withTrash) projection + MediaStore.MediaColumns.IS_TRASHED else projection
        val args = Bundle().apply {
            if (withTrash) putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
        }
        resolver.query(uri, columns, args, null)?.use { c ->
            val id = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val trashed = c.getColumnIndex(MediaStore.MediaColumns.IS_TRASHED)
            while (c.moveToNext()) {
                // readColumns fills the new item from the cursor's current row.
                val item = create(c.getInt(id)).apply { readColumns(c) }
                rows += item to (trashed >= 0 && c.getInt(trashed) != 0)
            }
        }
        return rows
    }

    companion object {
        const val TOTAL = 1
        const val SCREENSHOTS = 2
        const val OVERSIZED_VIDEOS = 3
        const val DOWNLOADED_VIDEOS = 4
        const val RECYCLE_BIN = 5

        /** A video of this size or more is oversized. */
        const val OVERSIZED_BYTES = 100L * 1024 * 1024

        private fun summary(id: Int, items: List<MediaItem>): GenerateViewModel {
            val videoBytes = items.filterIsInstance<VideoItem>().sumOf { it.getSize() }
            // Photo bytes are the total minus the video bytes, so any item that is not a VideoItem
            // counts as a photo.
            val imageBytes = items.sumOf { it.getSize() } - videoBytes
            // formatSize must give a number and a unit separated by a space, because the
            // destructuring needs both parts. For example, "3.2 GB" splits into "3.2" and "GB".
            val (total, unit) = UiUtils.formatSize(imageBytes + videoBytes).split(" ")
            return GenerateViewModel(id, UiUtils.formatSize(imageBytes), UiUtils.formatSize(videoBytes), total, unit)
        }
    }
}
