package gallery.repository

import fenvaro.gallery.data.structure.bean.MediaItem
import java.util.Collections

abstract class MediaSorter {
    abstract fun sortItems(mediaList: MutableList<MediaItem?>): MutableList<MediaItem?>

    var items: MutableList<MediaItem?>? = null
    open var parent: MediaSorter? = null

    val mediaComparator: Comparator<MediaItem?> = Comparator { obj, mediaItem2 ->
        compareMediaItems(
            obj,
            mediaItem2
        )
    }

    val comparator: Comparator<Comparable<Any?>>
        get() = COMPARE_NATURAL

    /**
     * data must already be sorted by mediaComparator. A missing item gives -(insertion point) - 1.
     */
    fun findItemIndex(data: MutableList<MediaItem?>, item: MediaItem): Int {
        return Collections.binarySearch(data, item, mediaComparator)
    }

    companion object {
        /**
         * Reversed natural order: the second value is compared to the first. Returns -1 whenever
         * either value is null.
         */
        private val COMPARE_NATURAL = Comparator<Comparable<Any?>> { comparable, comparable1 ->
            if (comparable1 == null || comparable == null) -1 else comparable1.compareTo(
                comparable
            )
        }

        fun compareMediaItems(t1: MediaItem?, t2: MediaItem?): Int {
            // Sorts by sortKey in descending order; returns -1 whenever either item is null.
            return if (t2 == null || t1 == null) -1 else t2.sortKey().compareTo(t1.sortKey())
        }
    }
}
