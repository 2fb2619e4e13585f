/*
 * Drives a photo effect controller tied to a lifecycle and forwards captured bitmaps to the
 * callback. attach must run first: it stores the callback and registers the lifecycle observer.
 * onStart then builds the controller from that callback's preview view and image path.
 */
package makeup

import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.beauty2.PhotoEffectController
import app.callback.FuSdkConfigurator

class PhotoViewController(private val sdkConfigurator: FuSdkConfigurator) : DefaultLifecycleObserver, PhotoController {
    private lateinit var photoPresenter: PhotoEffectController
    private lateinit var photoCallback: PhotoController.PhotoCallback

    private val presenterCallback: PhotoEffectController.BitmapCallback = object : PhotoEffectController.BitmapCallback {
        override fun onBitmapReady(image: Bitmap) {
            photoCallback.onImageCaptured(image)
        }
    }
    override fun attach(lifecycle: Lifecycle, callback: PhotoController.PhotoCallback) {
        this.photoCallback = callback
        lifecycle.addObserver(this)
    }
    override fun capture() {
        if (::photoPresenter.isInitialized) photoPresenter.requestFrame()
    }
    override fun setEffectEnabled(active: Boolean) {
        // Unlike capture, this has no initialization check, so it must only be called after
        // onStart has run.
        photoPresenter.setMirrored(active)
    }
    override fun onStart(owner: LifecycleOwner) {
        // The guard keeps later onStart calls from replacing the existing controller.
        if (!::photoPresenter.isInitialized) photoPresenter = PhotoEffectController(
            owner,
            sdkConfigurator,
            photoCallback.getPreviewView(),
            photoCallback.getImagePath(),
            presenterCallback
        )
    }
}
