/*
 * Shows an image or a flat color inside the rect managed by BaseSticker. Each image source first
 * reads only the image's pixel size and fits it into the base width and height. It then resizes
 * boundsRect to that fitted size around the rect's current center and asks Glide to load the image
 * at that size into a DrawableTarget, which later stores the drawable and invalidates the view.
 * onBoundsChanged and setBounds keep the drawable's bounds equal to boundsRect truncated to whole
 * pixels. loadFromFile, loadFromResource and applyGradient cancel an unfinished earlier load kept
 * in target.
 */
package sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import app.layout.GeometryUtils

/**
 * A sticker that draws itself from a Drawable or a single color.
 */
class DrawableSticker : BaseSticker {

    /**
     * Null until a load finishes or a color is applied; draw paints nothing while it is null.
     */
    internal var drawable: Drawable? = null

    /**
     * Last request started by loadFromFile or loadFromResource, kept so a newer load can cancel
     * it; the constructors do not store theirs.
     */
    private var target: DrawableTarget? = null

    /** Load from Drawable. */
    constructor(context: Context, drawable: Drawable, width: Float, height: Float) : super(0.5f, 0.5f, width, height) {
        // Nothing is decoded here: the drawable's intrinsic size is copied into the options so the
        // same -1 check as in the decoding paths applies, since a Drawable reports -1 when it has
        // no intrinsic size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.outWidth = drawable.intrinsicWidth
        options.outHeight = drawable.intrinsicHeight

        val output = floatArrayOf(width, height)
        // When the size is unknown, output keeps the requested width and height.
        if (options.outWidth != -1 && options.outHeight != -1)
            GeometryUtils.computeFitSize(
                width,
                height,
                options.outWidth.toFloat(),
                options.outHeight.toFloat(),
                output
            )

        // The center is captured before resizing so the fitted rect stays centered where the old
        // one was. Example: a base of 200x100 (center 100,50) fitted to 100x100 becomes
        // 0,0,100,100, and the offset of (50, 0) moves it to 50,0,150,100.
        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        // setEmpty zeros all four edges, so the set below places the rect at 0,0 with the fitted
        // size.
        boundsRect.setEmpty()
        boundsRect.set(boundsRect.left, boundsRect.top, output[0], output[1])

        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())

        // The load runs asynchronously at the fitted size truncated to whole pixels, and its
        // result arrives through DrawableTarget.
        Glide.with(context)
            .asDrawable()
            .load(drawable)
            .override(
                boundsRect.width().toInt(),
                boundsRect.height().toInt()
            )
            .into(DrawableTarget(this))
    }

    /** Load from resource ID. */
    constructor(context: Context, drawable: Int, width: Float, height: Float) : super(0.5f, 0.5f, width, height) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, only the size is read and no bitmap is kept; a failed
        // decode leaves outWidth at -1.
        BitmapFactory.decodeResource(context.resources, drawable, options)

        val output = floatArrayOf(width, height)
        if (options.outWidth != -1 && options.outHeight != -1)
            GeometryUtils.computeFitSize(
                width,
                height,
                options.outWidth.toFloat(),
                options.outHeight.toFloat(),
                output
            )

        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        boundsRect.setEmpty()
        boundsRect.set(boundsRect.left, boundsRect.top, output[0], output[1])

        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())

        Glide.with(context)
            .asDrawable()
            .load(drawable)
            .override(
                boundsRect.width().toInt(),
                boundsRect.height().toInt()
            )
            .into(DrawableTarget(this))
    }

    /** Load from byte array. */
    constructor(context: Context, drawable: ByteArray, width: Float, height: Float) : super(0.5f, 0.5f, width, height){
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(drawable, 0, drawable.size, options)

        val output = floatArrayOf(width, height)
        if (options.outWidth != -1 && options.outHeight != -1) {

            var outWidth = options.outWidth
            var outHeight = options.outHeight

            val model: Any = drawable
            if (model is ByteArray) {
                // An EXIF orientation of 90 or 270 means the image is shown turned a quarter, so
                // width and height are swapped before fitting; a stored 400x300 image is fitted as
                // 300x400.
                val ef = ExifInterface(ByteArrayInputStream(model))
                val orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    outWidth = options.outHeight
                    outHeight = options.outWidth
                }
            }

            GeometryUtils.computeFitSize(width, height, outWidth.toFloat(), outHeight.toFloat(), output)
        }

        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        boundsRect.setEmpty()
        boundsRect.set(boundsRect.left, boundsRect.top, output[0], output[1])

        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())

        Glide.with(context)
            .asDrawable()
            .load(drawable)
            .override(
                boundsRect.width().toInt(),
                boundsRect.height().toInt()
            )
            .into(DrawableTarget(this))
    }

    /** Solid color background. */
    constructor(color: Int, width: Float, height: Float) : super(0.5f, 0.5f, width, height) {
        // Two equal gradient colors give a solid fill. setSize sets only the intrinsic size; the
        // bounds are set later by onBoundsChanged or setBounds.
        drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(color, color)
        ).apply {
            setSize(width.toInt(), height.toInt())
        }
    }

    /**
     * Point hits never select this sticker.
     */
    override fun containsPoint(x: Float, y: Float) = false

    override fun onBoundsChanged() {
        super.onBoundsChanged()
        // Follows every transform and translate so the drawable is drawn at the new rect.
        drawable?.setBounds(boundsRect.left.toInt(), boundsRect.top.toInt(), boundsRect.right.toInt(), boundsRect.bottom.toInt())
    }

    /**
     * Refits the rect to the file's displayed size from the base width and height, centered on the
     * sticker's current center, and replaces the image with the one at path. A non-null multi is
     * applied to the bitmap as a Glide transformation.
     */
    fun loadFromFile(
        context: Context,
        path: String,
        multi: Transformation<Bitmap>?
    ) {
        val width = getBaseWidth()
        val height = getBaseHeight()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val output = floatArrayOf(width, height)
        if (options.outWidth != -1 && options.outHeight != -1) {

            var outWidth = options.outWidth
            var outHeight = options.outHeight

            val ef = ExifInterface(path)
            val orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                outWidth = options.outHeight
                outHeight = options.outWidth
            }

            GeometryUtils.computeFitSize(width, height, outWidth.toFloat(), outHeight.toFloat(), output)
        }

        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        boundsRect.setEmpty()
        boundsRect.set(boundsRect.left, boundsRect.top, output[0], output[1])

        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())

        var loader = Glide.with(context)
            .asDrawable()

        if (multi != null)
            loader = loader.apply(
                RequestOptions.bitmapTransform(multi)
            )

        // Only an unfinished earlier request is cleared; a finished request, or a target with no
        // request, is left alone before the new target replaces it.
        target?.takeIf { it.request?.isComplete == false }?.let { Glide.with(context).clear(it) }
        target = loader
            .load(path)
            .override(boundsRect.width().toInt(), boundsRect.height().toInt())
            .into(DrawableTarget(this))
    }

    /**
     * Clearing an unfinished load first keeps its result from arriving later and overwriting the
     * color.
     */
    fun applyGradient(color: Int) {
        target?.request?.takeIf { !it.isComplete }?.clear()
        drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(color, color)
        ).apply {
            setSize(boundsRect.width().toInt(), boundsRect.height().toInt())
        }
        // A new drawable starts with empty bounds, so they are set here before the view is
        // invalidated.
        drawable?.setBounds(boundsRect.left.toInt(), boundsRect.top.toInt(), boundsRect.right.toInt(), boundsRect.bottom.toInt())

        notifyCallback()
    }

    /**
     * Same fit-and-recenter steps as the resource constructor, but centered on the current rect,
     * and an unfinished earlier load is cancelled.
     */
    fun loadFromResource(
        context: Context,
        drawable: Int
    ) {
        val width = getBaseWidth()
        val height = getBaseHeight()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, drawable, options)

        val output = floatArrayOf(width, height)
        if (options.outWidth != -1 && options.outHeight != -1)
            GeometryUtils.computeFitSize(
                width,
                height,
                options.outWidth.toFloat(),
                options.outHeight.toFloat(),
                output
            )

        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        boundsRect.setEmpty()
        boundsRect.set(boundsRect.left, boundsRect.top, output[0], output[1])

        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())

        target?.takeIf { it.request?.isComplete == false }?.let { Glide.with(context).clear(it) }
        target = Glide.with(context)
            .asDrawable()
            .load(drawable)
            .override(boundsRect.width().toInt(), boundsRect.height().toInt())
            .into(DrawableTarget(this))
    }

    /**
     * Draws the sticker (just the drawable).
     */
    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }


    override fun drawText(canvas: Canvas) {
        draw(canvas)
    }


    override fun onTouchEvent(event: MotionEvent) = false

    /**
     * Sets the rect directly, with no scale step as in BaseSticker.setBounds. Corners are not
     * updated and onBoundsChanged is not called, so the drawable bounds are synced here instead.
     */
    override fun setBounds(l: Float, t: Float, r: Float, b: Float) {

        boundsRect.set(l, t, r, b)
        drawable?.setBounds(boundsRect.left.toInt(), boundsRect.top.toInt(), boundsRect.right.toInt(), boundsRect.bottom.toInt())
    }

    companion object
}
