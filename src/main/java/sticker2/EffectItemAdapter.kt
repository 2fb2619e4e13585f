package sticker2

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import app.sticker.layer.ElementEditor
import bean.TransformData

/**
 * Transform base of the canvas elements: the element's content ([sourceRect]) is drawn through
 * [drawMatrix] into the canvas ([viewRect]). Moves, turns and scales change the matrix and are
 * written back into the element's [TransformData] (centre on the canvas, scale, rotation), from which [applyTransform] rebuilds the matrix.
 */
abstract class EffectItemAdapter(private val callback: ElementEditor?) : Sticker() {

    private val source = RectF()
    private val view = RectF()
    private val mapped = RectF()
    private val matrix = Matrix()
    private var layoutPending = true

    abstract fun getTransformData(): TransformData

    abstract fun release()

    fun sourceRect(): RectF = source

    fun viewRect(): RectF = view

    fun transformMatrix(): Matrix = matrix

    fun drawMatrix(): Matrix = matrix

    fun mappedBounds(): RectF = mapped

    fun centerPoint(): PointF = PointF(mapped.centerX(), mapped.centerY())

    fun isLayoutPending(): Boolean = layoutPending

    fun setLayoutPending(pending: Boolean) {
        layoutPending = pending
    }

    fun requestRedraw() {
        callback?.requestRedraw()
    }

    /** Maps the content through the matrix and keeps the place it gives in the transform data. */
    open fun updateTransform() {
        matrix.mapRect(mapped, source)
        val data = getTransformData()
        data.translateX = mapped.centerX()
        data.translateY = mapped.centerY()
    }

    /** Rebuilds the matrix from the transform data: scaled and turned about the content centre, then moved. */
    fun applyTransform() {
        val data = getTransformData()
        matrix.reset()
        matrix.postTranslate(-source.centerX(), -source.centerY())
        matrix.postScale(if (data.flip) -data.scaleOrigin else data.scaleOrigin, data.scaleOrigin)
        matrix.postRotate(data.rotation)
        matrix.postTranslate(data.translateX, data.translateY)
        updateTransform()
    }

    /** First placement: centred, half the canvas's shorter side wide. */
    fun layoutInitially() {
        val data = getTransformData()
        if (source.width() > 0 && source.height() > 0 && view.width() > 0) {
            data.scaleOrigin = minOf(view.width(), view.height()) / 2f / maxOf(source.width(), source.height())
        }
        data.translateX = view.centerX()
        data.translateY = view.centerY()
        data.initialed = true
        applyTransform()
        requestRedraw()
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        view.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val data = getTransformData()
        data.viewWidth = view.width()
        data.viewHeight = view.height()
        when {
            data.initialed -> applyTransform()
            source.isEmpty -> layoutPending = true
            else -> layoutInitially()
        }
    }

    override fun moveBy(dx: Float, dy: Float) {
        matrix.postTranslate(dx, dy)
        updateTransform()
        onMoved()
        requestRedraw()
    }

    override fun setRotation(degrees: Float) {
        val c = centerPoint()
        matrix.postRotate(degrees, c.x, c.y)
        getTransformData().rotation += degrees
        onRotated(c.x, c.y)
        updateTransform()
        requestRedraw()
    }

    override fun setScale(sx: Float, sy: Float) {
        val c = centerPoint()
        matrix.postScale(sx, sy, c.x, c.y)
        getTransformData().scaleOrigin *= sx
        updateTransform()
        requestRedraw()
    }

    open fun onMoved() {}

    open fun onRotated(cx: Float, cy: Float) {}
}
