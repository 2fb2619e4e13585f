/*
 * Lazily resolves the running Application on the first read of current and caches it in a volatile
 * field, so later reads skip the reflective lookup.
 */
package app.holder

import android.app.Application

object ApplicationHolder {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    val current: Application
        get() {
            if (application == null) {
                synchronized(ApplicationHolder.javaClass) {
                    // Rechecked inside the lock so a caller that waited behind another thread
                    // reuses that thread's result.
                    if (application == null) {
                        application = loadCurrentApplication()
                    }
                }
            }
            return application!!
        }

    // Looks up the running Application through ActivityThread by reflection
    private fun loadCurrentApplication(): Application = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication")
        .invoke(null) as Application
}
