/*
 * Exposes an engine resource as a Bitmap, and calls its c() when setInUse gets true and its f()
 * otherwise.
 */
package engine.resource

import android.graphics.Bitmap

class BitmapReference(private val engineResource: EngineResource<*>) {

    fun getBitmap(): Bitmap {
        val resource = engineResource.get()
        return resource as Bitmap
    }

    fun setInUse(inUse: Boolean) {
        if (inUse) {
            engineResource.c()
        } else {
            engineResource.f()
        }
    }
}
