/*
 * Looks up and registers bitmaps in Glide's engine, checking active resources before the memory
 * cache. A memory-cache hit is moved into active resources instead of being copied there.
 */
package engine.resource

import android.graphics.Bitmap
import bitmap.BitmapResource
import com.bumptech.glide.Glide
import engine.cache.MemoryCache
import load.Key

class ResourceManager(
    private val glide: Glide,
    private val engine: Engine,
    private val cache: MemoryCache,
    private val activeResources: ActiveResources
) {

    fun getFromMemoryCache(key: Key): EngineResource<*>? {
        // The entry is taken out of the cache, not just read. A raw value is wrapped in an
        // EngineResource tied to this key and engine.
        val cached = cache.remove(key)
        return when (cached) {
            null -> null
            is EngineResource<*> -> cached
            else -> EngineResource(cached, true, true, key, engine)
        }
    }

    fun getFromActiveResources(key: Key): EngineResource<*>? {
        return activeResources.get(key)
    }

    fun promoteFromMemoryCache(key: Key): EngineResource<*>? {
        val resource = getFromMemoryCache(key) ?: return null
        activeResources.activate(key, resource)
        return resource
    }

    fun loadResource(key: EngineKey, isMemoryCacheable: Boolean): BitmapReference? {
        // Returns null without looking at either store when the request is not memory cacheable.
        if (!isMemoryCacheable) return null
        val active = getFromActiveResources(key)
        if (active != null) {
            return BitmapReference(active)
        }
        val cached = promoteFromMemoryCache(key)
        if (cached != null) {
            return BitmapReference(cached)
        }
        return null
    }

    fun wrapBitmap(bitmap: Bitmap, key: Key): EngineResource<*> {
        val bitmapResource = BitmapResource(bitmap, glide.bitmapPool)
        return EngineResource(bitmapResource, true, true, key, engine)
    }

    /**
     * Unlike wrapBitmap, this also registers the resource as active under the key, so later
     * loadResource calls find it.
     */
    fun putBitmap(bitmap: Bitmap, key: Key): EngineResource<*> {
        val resource = wrapBitmap(bitmap, key)
        activeResources.activate(key, resource)
        return resource
    }
}
