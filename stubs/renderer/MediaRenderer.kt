/*
 * Stand-in for the FaceUnity render SDK's photo renderer (not served here): it shows the photo in the given
 * view as it is, with no effects engine behind it. It keeps what the app sets: the render switch (off shows
 * the original) and the background preset.
 */
package renderer

import android.graphics.Bitmap
import android.widget.ImageView

class MediaRenderer(private val view: ImageView, private val photo: Bitmap) {
    var renderEnabled = true
        private set
    var preset: String? = null
        private set

    init {
        view.setImageBitmap(photo)
    }

    fun setFlag(enabled: Boolean) {
        renderEnabled = enabled
        view.setImageBitmap(photo)
    }

    fun applyPreset(name: String?) {
        preset = name
    }

    fun reset() {
        preset = null
    }

    /** The rendered picture; without an effects engine, the photo itself. */
    fun snapshot(): Bitmap = photo
}
