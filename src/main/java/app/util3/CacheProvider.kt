package app.util3

import android.content.Context
import ec.f_2

object CacheProvider {
    @JvmField
    var cache: f_2? = null

    fun getCache(context: Context): f_2 {
        // Built once under the object lock, and later calls return the same instance. The
        // application context avoids holding on to an Activity.
        synchronized(this) {
            var proxy = cache
            if (proxy == null) {
                proxy = f_2.b_2(context.applicationContext)
                    .d(1024 * 1024 * 1024L)
                    .c(50)
                    .a()
                cache = proxy
            }
            return proxy
        }
    }
}
