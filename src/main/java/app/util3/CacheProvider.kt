/*
 * Lazily builds one shared video proxy cache server and hands that same instance to every later
 * caller.
 */
package app.util3

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

object CacheProvider {
    @JvmField
    var cache: HttpProxyCacheServer? = null

    fun getCache(context: Context): HttpProxyCacheServer {
        // The lock stops two concurrent first callers from each building a server.
        synchronized(this) {
            var proxy = cache
            if (proxy == null) {
                // The application context keeps the singleton from holding an Activity; caps are 1
                // GiB and 50 files.
                proxy = HttpProxyCacheServer.Builder(context.applicationContext)
                    .maxCacheSize(1024 * 1024 * 1024L)
                    .maxCacheFilesCount(50)
                    .build()
                cache = proxy
            }
            return proxy
        }
    }
}
