/*
 * Base for sorting media lists. Subclasses supply sortItems. The shared comparators order items in
 * reverse by comparing second against first, so larger keys come first. findItemIndex
 * binary-searches with that same order.
 */
package gallery.repository

import fenvaro.gallery.data.structure.bean.MediaItem
import java.util.Collections

abstract class MediaSorter {
    abstract fun sortItems(mediaList: MutableList<MediaItem?>): MutableList<MediaItem?>

    var items: MutableList<MediaItem?>? = null
    open var parent: MediaSorter? = null

    val mediaComparator: Comparator<MediaItem?> = Comparator { first, second ->
        compareMediaItems(
            first,
            second
        )
    }

    val comparator: Comparator<Comparable<Any?>>
        get() = COMPARE_NATURAL

    /**
     * The list must already be in mediaComparator order; a miss returns the negative insertion
     * point from Collections.binarySearch.
     */
    fun findItemIndex(data: MutableList<MediaItem?>, item: MediaItem): Int {
        return Collections.binarySearch(data, item, mediaComparator)
    }

    companion object {
        /**
         * A null on either side gives -1; otherwise the order is reversed.
         */
        private val COMPARE_NATURAL = Comparator<Comparable<Any?>> { first, second ->
            if (second == null || first == null) -1 else second.compareTo(
                first
            )
        }

        /**
         * With sort keys 5 and 9, the result is 9.compareTo(5) > 0, so the item keyed 9 sorts
         * first.
         */
        fun compareMediaItems(first: MediaItem?, second: MediaItem?): Int {
            return if (second == null || first == null) -1 else second.sortKey().compareTo(first.sortKey())
        }
    }
}
