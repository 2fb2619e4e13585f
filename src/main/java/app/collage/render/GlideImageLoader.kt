/*
 * Thin helpers that hand an image source (URL, resource id, bitmap, drawable or sticker item) to
 * Glide and load it into an ImageView. Only loadUrl obtains its own RequestManager from a Context.
 * The other methods take the caller's manager and RequestOptions, so those requests follow that
 * manager's lifecycle. The object keeps no state.
 */
package app.collage.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import sticker.StickerItem
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideImageLoader {

    fun loadUrl(context: Context, url: String, imageView: ImageView) {
        // Glide.with ties the request to the lifecycle of the given context.
        val requestManager = Glide.with(context)
        requestManager.load(url)
            .into(imageView)
    }

    fun loadResourceWithManager(
        requestManager: RequestManager,
        resourceId: Int,
        imageView: ImageView,
        requestOptions: RequestOptions
    ) {
        // The options are applied before into(), because into() starts the load and replaces any
        // earlier Glide request on the same view.
        requestManager.load(resourceId)
            .apply(requestOptions)
            .into(imageView)
    }

    fun loadBitmapWithManager(
        requestManager: RequestManager,
        bitmap: Bitmap,
        imageView: ImageView,
        requestOptions: RequestOptions
    ) {
        requestManager.load(bitmap)
            .apply(requestOptions)
            .into(imageView)
    }

    fun loadDrawableWithManager(
        requestManager: RequestManager,
        drawable: Drawable,
        imageView: ImageView,
        requestOptions: RequestOptions
    ) {
        requestManager.load(drawable)
            .apply(requestOptions)
            .into(imageView)
    }

    fun loadUrlWithManager(
        requestManager: RequestManager,
        url: String,
        imageView: ImageView,
        requestOptions: RequestOptions
    ) {
        requestManager.load(url)
            .apply(requestOptions)
            .into(imageView)
    }

    fun loadStickerWithManager(
        requestManager: RequestManager,
        sticker: StickerItem,
        imageView: ImageView,
        requestOptions: RequestOptions
    ) {
        // StickerItem is not a built-in Glide model, so this load succeeds only if a ModelLoader
        // for that type is registered with Glide.
        requestManager.load(sticker)
            .apply(requestOptions)
            .into(imageView)
    }
}
