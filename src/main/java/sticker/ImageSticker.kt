/*
 * Shows an image inside a ShapeSticker, taken from a file path, a byte array, a Drawable or a
 * Bitmap. The constructors, setBitmapSized and setImageSource all follow the same steps. They
 * measure the source's pixel size and call resizeKeepingCenter to reshape the box to that aspect.
 * Then they refresh corners and transform. Path and byte sources are then loaded asynchronously by
 * Glide at the box size into an ImageStickerTarget built with this sticker. Drawable and Bitmap
 * sources go straight to setDrawable. loadTarget keeps the latest Glide target, so a replacement
 * can first clear a load that has not completed.
 */
package sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.exifinterface.media.ExifInterface
import app.layout.GeometryUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import res.Dimens
import java.io.ByteArrayInputStream
import java.io.File

class ImageSticker : ShapeSticker {
    /**
     * Stays null until an image arrives, and drawShape and onBoundsChanged skip it while null.
     * Outside code can read it but must go through setDrawable or setImageSource to change it.
     */
    var drawable: Drawable? = null
        private set
    /**
     * The file the image was loaded from. It is empty for byte and Drawable sources, and
     * setImageSource always overwrites it, even when it is given a drawable.
     */
    var path: String = ""
    /**
     * Chooses between GeometryUtils.computeFitSize and computeFillSize in resizeKeepingCenter. It
     * is fixed at construction and reused by setBitmapSized and setImageSource.
     */
    private var fitInside: Boolean = false
    /**
     * Lower bound for the request size's adjusted side when the box is small. At 0 the check tw *
     * th < 0 never holds, so no upscaling happens, and only the path constructor sets it.
     */
    private var maxDimension: Int = 0
    /**
     * Glide target of the latest path or byte load. setBitmap, setBitmapSized and setImageSource
     * clear it when its request is not complete, so a late result cannot replace the newer image.
     */
    private var loadTarget: Target<Drawable>? = null

    constructor(
        context: Context,
        path: String,
        x: Float,
        y: Float,
        width: Float = context.resources.getDimension(Dimens.defaultWidth),
        height: Float = context.resources.getDimension(Dimens.defaultHeight),
        maxDimension: Int = 0,
        fitInside: Boolean = false
    ) : super(context, x, y, width, height) {
        this.path = path
        this.maxDimension = maxDimension
        this.fitInside = fitInside
        val options = BitmapFactory.Options()
        // Bounds-only decode: BitmapFactory reads just the header dimensions and allocates no
        // pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var originW = options.outWidth
        var originH = options.outHeight
        val file = File(path)
        // ExifInterface(path) opens the file, so EXIF is only read when the file exists. Otherwise
        // the decoded bounds are used unchanged.
        if (file.exists()) {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Rotated by 90 or 270 degrees: width and height trade places
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val tmp = originW
                originW = originH
                originH = tmp
            }
        }
        // The box must take its new size before updateCorners and applyTransform, and before tw
        // and th are read below.
        resizeKeepingCenter(width, height, originW.toFloat(), originH.toFloat(), fitInside)
        updateCorners()
        applyTransform()
        // The on-screen box size, in pixels, becomes the Glide override, so the image is decoded
        // near display size rather than full resolution.
        var tw = boundsRect.width().toInt()
        var th = boundsRect.height().toInt()
        // Load small stickers at a larger size so the shorter side reaches maxDimension
        if (tw * th < maxDimension * maxDimension) {
            // Keeps the box aspect while enlarging. For example, a 100x50 box with maxDimension
            // 200 gives 5000 < 40000 and ratio 2, so th = 200 and tw = 400.
            val ratio = tw.toFloat() / th
            if (tw < th) {
                tw = maxDimension
                th = (tw / ratio).toInt()
            } else {
                th = maxDimension
                tw = (th * ratio).toInt()
            }
        }
        // The image arrives asynchronously. Until ImageStickerTarget delivers it, drawable stays null
        // and drawShape draws nothing.
        loadTarget = Glide.with(context).asDrawable().load(path).override(tw, th).into(ImageStickerTarget(this, null, true))
    }

    /**
     * Same steps as the path constructor, but the bounds and EXIF come from the byte array and
     * Glide loads the bytes.
     */
    constructor(
        context: Context,
        byteArray: ByteArray,
        x: Float,
        y: Float,
        width: Float = context.resources.getDimension(Dimens.defaultWidth),
        height: Float = context.resources.getDimension(Dimens.defaultHeight),
        fitInside: Boolean = false
    ) : super(context, x, y, width, height) {
        path = ""
        this.fitInside = fitInside
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        var originW = options.outWidth
        var originH = options.outHeight
        val file: Any = byteArray
        if (file is ByteArray) {
            // A new stream over the array starts at offset 0, so the EXIF read does not depend on
            // the earlier bounds decode.
            val exif = ExifInterface(ByteArrayInputStream(file))
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val tmp = originW
                originW = originH
                originH = tmp
            }
        }
        resizeKeepingCenter(width, height, originW.toFloat(), originH.toFloat(), fitInside)
        updateCorners()
        applyTransform()
        var tw = boundsRect.width().toInt()
        var th = boundsRect.height().toInt()
        if (tw * th < maxDimension * maxDimension) {
            val ratio = tw.toFloat() / th
            if (tw < th) {
                tw = maxDimension
                th = (tw / ratio).toInt()
            } else {
                th = maxDimension
                tw = (th * ratio).toInt()
            }
        }
        if (file is Drawable) {
            setDrawable(file, null, true)
        } else {
            loadTarget = Glide.with(context).asDrawable().load(byteArray).override(tw, th).into(ImageStickerTarget(this, null, true))
        }
    }

    /**
     * Keeps the drawable's bounds equal to boundsRect after any move or resize, so drawShape
     * paints into the current box.
     */
    override fun onBoundsChanged() {
        super.onBoundsChanged()
        drawable?.setBounds(boundsRect.left.toInt(), boundsRect.top.toInt(), boundsRect.right.toInt(), boundsRect.bottom.toInt())
    }

    /**
     * Uses the drawable as is, with no Glide load. A drawable with no intrinsic size (reported as
     * 0 or less) falls back to the requested width or height, so the box keeps the requested shape
     * on that axis.
     */
    constructor(
        context: Context,
        drawable: Drawable,
        x: Float,
        y: Float,
        width: Float = context.resources.getDimension(Dimens.defaultWidth),
        height: Float = context.resources.getDimension(Dimens.defaultHeight),
        fitInside: Boolean = false
    ) : super(context, x, y, width, height) {
        path = ""
        this.fitInside = fitInside
        // Options only carries the two sizes here; nothing is decoded.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.outWidth = if (drawable.intrinsicWidth <= 0) width.toInt() else drawable.intrinsicWidth
        options.outHeight = if (drawable.intrinsicHeight <= 0) height.toInt() else drawable.intrinsicHeight
        resizeKeepingCenter(width, height, options.outWidth.toFloat(), options.outHeight.toFloat(), fitInside)
        updateCorners()
        applyTransform()
        val tw = boundsRect.width().toInt()
        val th = boundsRect.height().toInt()
        if (tw * th < maxDimension * maxDimension) {
            if (tw < th) {
                maxDimension
            } else {
                maxDimension
            }
        }
        setDrawable(drawable, null, true)
    }

    /**
     * The drawable's bounds are already set in the sticker's box coordinates, so it is drawn
     * without any translation.
     */
    override fun drawShape(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    /**
     * GeometryUtils writes the new width and height into size[0] and size[1]. A box that was empty
     * keeps its top-left corner; any other box is shifted back to its old center. For example,
     * bounds (0,0,100,100) resized to 200x100 become (0,0,200,100), then move by (-50,0) to
     * (-50,0,150,100).
     */
    fun resizeKeepingCenter(width: Float, height: Float, contentWidth: Float, contentHeight: Float, fitInside: Boolean) {
        val size = FloatArray(2)
        if (fitInside) {
            GeometryUtils.computeFitSize(width, height, contentWidth, contentHeight, size)
        } else {
            GeometryUtils.computeFillSize(width, height, contentWidth, contentHeight, size)
        }
        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()
        // Read before set() because set() replaces the rectangle the old center was taken from.
        val empty = boundsRect.isEmpty
        boundsRect.set(boundsRect.left, boundsRect.top, boundsRect.left + size[0], boundsRect.top + size[1])
        if (!empty) boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())
    }

    /**
     * Swaps the image without resizing, so the bitmap is stretched to the current box.
     */
    fun setBitmap(context: Context, bitmap: Bitmap) {
        loadTarget?.takeIf { it.request?.isComplete == false }?.let { Glide.with(context).clear(it) }
        setDrawable(BitmapDrawable(context.resources, bitmap), null, true)
    }

    /**
     * Like setBitmap, but first reshapes the sticker's current width and height to the bitmap's
     * aspect, keeping the center.
     */
    fun setBitmapSized(context: Context, bitmap: Bitmap) {
        loadTarget?.takeIf { it.request?.isComplete == false }?.let { Glide.with(context).clear(it) }
        val drawable = BitmapDrawable(context.resources, bitmap)
        val intrinsicWidth = width.toFloat()
        val intrinsicHeight = height.toFloat()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.outWidth = bitmap.width
        options.outHeight = bitmap.height
        resizeKeepingCenter(intrinsicWidth, intrinsicHeight, options.outWidth.toFloat(), options.outHeight.toFloat(), fitInside)
        updateCorners()
        applyTransform()
        val tw = boundsRect.width().toInt()
        val th = boundsRect.height().toInt()
        if (tw * th < maxDimension * maxDimension) {
            if (tw < th) {
                maxDimension
            } else {
                maxDimension
            }
        }
        setDrawable(drawable, null, true)
    }

    /**
     * With a non-null drawable the image is applied at once. Otherwise the file is measured like
     * in the path constructor, using the sticker's current width and height as the box. The Glide
     * target then receives runnable and notifyChange.
     */
    fun setImageSource(
        context: Context,
        drawable: Drawable?,
        path: String,
        notifyChange: Boolean = true,
        runnable: Runnable? = null
    ) {
        this.path = path
        // An older unfinished load is cleared first so it cannot land after this new source.
        loadTarget?.takeIf { it.request?.isComplete == false }?.let { Glide.with(context).clear(it) }
        if (drawable != null) {
            this.drawable = drawable
            val intrinsicWidth = width.toFloat()
            val intrinsicHeight = height.toFloat()
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.outWidth = drawable.intrinsicWidth
            options.outHeight = drawable.intrinsicHeight
            resizeKeepingCenter(intrinsicWidth, intrinsicHeight, options.outWidth.toFloat(), options.outHeight.toFloat(), fitInside)
            updateCorners()
            applyTransform()
            val tw = boundsRect.width().toInt()
            val th = boundsRect.height().toInt()
            if (tw * th < maxDimension * maxDimension) {
                if (tw < th) {
                    maxDimension
                } else {
                    maxDimension
                }
            }
            setDrawable(drawable, runnable, notifyChange)
            return
        }
        val intrinsicWidth = width.toFloat()
        val intrinsicHeight = height.toFloat()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var originW = options.outWidth
        var originH = options.outHeight
        val file = File(path)
        if (file.exists()) {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val tmp = originW
                originW = originH
                originH = tmp
            }
        }
        resizeKeepingCenter(intrinsicWidth, intrinsicHeight, originW.toFloat(), originH.toFloat(), fitInside)
        updateCorners()
        applyTransform()
        var tw = boundsRect.width().toInt()
        var th = boundsRect.height().toInt()
        if (tw * th < maxDimension * maxDimension) {
            val ratio = tw.toFloat() / th
            if (tw < th) {
                tw = maxDimension
                th = (tw / ratio).toInt()
            } else {
                th = maxDimension
                tw = (th * ratio).toInt()
            }
        }
        // Replaces loadTarget so the next replacement can clear this request.
        loadTarget = Glide.with(context).asDrawable().load(path).override(tw, th).into(ImageStickerTarget(this, runnable, notifyChange))
    }

    /**
     * Shared final step for every source. A null drawable makes the !! throw. Bounds are set
     * before corners and transform are refreshed, listeners are notified only after that, and
     * runnable runs last.
     */
    fun setDrawable(drawable: Drawable?, runnable: Runnable?, notifyChange: Boolean) {
        this.drawable = drawable
        this.drawable!!.setBounds(boundsRect.left.toInt(), boundsRect.top.toInt(), boundsRect.right.toInt(), boundsRect.bottom.toInt())
        updateCorners()
        applyTransform()
        if (notifyChange) {
            notifyCallback()
        }
        runnable?.run()
    }
}
