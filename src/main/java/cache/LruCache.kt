package cache

import java.util.LinkedHashMap

class LruCache(capacity: Int, loadFactor: Float) {
    // Access-ordered map: iteration runs from least to most recently accessed entry.
    private val map = LinkedHashMap<Any, Any>(capacity, loadFactor, true)

    /**
     * Live view of the map: iteration runs oldest-access first, and removals through it change the
     * cache.
     */
    fun getEntries(): MutableSet<MutableMap.MutableEntry<Any, Any>> = map.entries
    /**
     * A hit moves the key to the most recently accessed end.
     */
    operator fun get(key: Any): Any? = map[key]
    fun isEmpty(): Boolean = map.isEmpty()

    fun put(key: Any, value: Any): Any? = map.put(key, value)
    fun remove(key: Any): Any? = map.remove(key)
}
