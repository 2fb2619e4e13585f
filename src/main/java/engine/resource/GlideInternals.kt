/*
 * Reads Glide's engine fields by name to build a ResourceManager and to fetch the configured disk
 * cache, and also makes engine keys from plain string keys. Any lookup or cast failure is printed
 * and turned into null, so callers must handle a null manager or a null cache.
 */
package engine.resource

import com.bumptech.glide.Glide
import engine.cache.DiskCache
import engine.cache.DiskCacheAdapter
import engine.cache.MemoryCache
import request.RequestOptions
import java.io.File

// Reads Glide's private engine fields via reflection; returns null when they cannot be accessed.
fun createResourceManager(glide: Glide): ResourceManager? {
    return try {
        val engineField = glide.javaClass.getDeclaredField("engine")
        engineField.isAccessible = true
        val engine = engineField.get(glide) as Engine
        val cacheField = engine.javaClass.getDeclaredField("cache")
        cacheField.isAccessible = true
        val cache = cacheField.get(engine) as MemoryCache
        val activeField = engine.javaClass.getDeclaredField("activeResources")
        activeField.isAccessible = true
        val activeResources = activeField.get(engine) as ActiveResources
        ResourceManager(glide, engine, cache, activeResources)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// Returns the engine's disk cache, or null when only the no-op adapter is in place.
fun Glide.getDiskCache(): DiskCache? {
    return try {
        val engineField = this.javaClass.getDeclaredField("engine")
        engineField.isAccessible = true
        val engine = engineField.get(this) as Engine
        val providerField = engine.javaClass.getDeclaredField("diskCacheProvider")
        providerField.isAccessible = true
        val provider = providerField.get(engine) as DecodeJob.DiskCacheProvider
        // A provider that yields null also gives null.
        provider.getDiskCache()?.takeUnless { it is DiskCacheAdapter }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Builds the key from the string plus a default RequestOptions, zero width and height, and File as
 * the transcode class. The same string therefore always gets the same values in every other field.
 */
fun createCacheKey(key: String): EngineKey {
    val params = RequestOptions()
    return EngineKey(
        key,
        params.signature,
        0,
        0,
        params.transformations,
        params.resourceClass,
        File::class.java,
        params.options
    )
}
