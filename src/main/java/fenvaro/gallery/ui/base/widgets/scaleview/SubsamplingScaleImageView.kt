package fenvaro.gallery.ui.base.widgets.scaleview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView as LibraryScaleImageView

/**
 * The detail page's zoomable image: the subsampling-scale-image-view library's view with a plain
 * load listener, a double-tap listener and a "super long" press (held until release).
 */
class SubsamplingScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LibraryScaleImageView(context, attrs) {

    interface OnImageEventListener {
        fun onImageLoadError(e: Exception)
        fun onImageLoaded()
    }

    interface OnDoubleTapClickListener {
        fun onDoubleTapClick()
    }

    interface OnSuperLongClickListener {
        fun onSuperLongClick()
        fun onSuperLongClickEnd()
    }

    private var doubleTapListener: OnDoubleTapClickListener? = null
    private var superLongClickListener: OnSuperLongClickListener? = null
    private var longPressed = false

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            doubleTapListener?.onDoubleTapClick()
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = true
            superLongClickListener?.onSuperLongClick()
        }
    })

    fun setOnImageEventListener(listener: OnImageEventListener) {
        setOnImageEventListener(object : DefaultOnImageEventListener() {
            override fun onReady() = listener.onImageLoaded()
            override fun onImageLoadError(e: Exception) = listener.onImageLoadError(e)
        })
    }

    fun setOnDoubleTapClickListener(listener: OnDoubleTapClickListener) {
        doubleTapListener = listener
    }

    fun setSuperLongClickListener(listener: OnSuperLongClickListener) {
        superLongClickListener = listener
    }

    /** Zoomed in beyond the scale that fits the whole image. */
    fun isZoomed(): Boolean = isReady && scale > minScale + 0.01f

    fun resetScale() {
        resetScaleAndCenter()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        val action = event.actionMasked
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false
            superLongClickListener?.onSuperLongClickEnd()
        }
        return super.onTouchEvent(event)
    }
}
