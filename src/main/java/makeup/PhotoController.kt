package makeup

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import androidx.lifecycle.Lifecycle

/** The photo editor's GL preview: shows the photo with the effects on and captures the result. */
interface PhotoController {
    fun attach(lifecycle: Lifecycle, callback: PhotoCallback)

    /** Asks for the next rendered frame; it comes back through [PhotoCallback.onImageCaptured]. */
    fun capture()

    fun setEffectEnabled(enabled: Boolean)

    interface PhotoCallback {
        fun onImageCaptured(image: Bitmap)
        fun getImagePath(): String
        fun getPreviewView(): GLSurfaceView
    }
}
