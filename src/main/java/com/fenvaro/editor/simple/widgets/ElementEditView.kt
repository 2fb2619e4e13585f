/*
 * Hosts an element layer that holds stickers, and passes this view's drawing, layout and touch
 * events to it. The layer reports edits back through the ElementEditor callbacks, which are
 * forwarded unchanged to the optional listener, and its redraw requests become invalidate calls.
 * Callers add stickers built from bean types, look them up, remove and select them by key, and
 * push a playback timestamp with setProgress, which also triggers a redraw.
 */
package com.fenvaro.editor.simple.widgets

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import app.sticker.layer.AbstractElementLayer
import app.sticker.layer.ElementEditor
import bean.LiveStickerBean
import bean.StickerBean
import sticker2.ImageSticker
import sticker2.BrataNix
import sticker2.Sticker

class ElementEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ElementEditor {

    /**
     * The layer receives this view as its editor, so every callback it raises arrives in the
     * overrides below.
     */
    private val layer = object : AbstractElementLayer(this) {}

    var onElementEditorListener: OnElementEditorListener? = null

    init {
        // Drawing uses a software layer on API level 28 and below; newer levels keep the default
        // layer type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Elements are drawn before overlays, so overlays appear on top of them.
        layer.drawElements(canvas)
        layer.drawOverlays(canvas)
    }

    override fun onElementCopied(element: Sticker) {
        onElementEditorListener?.onElementCopied(element)
    }

    override fun onElementChanged(element: Sticker) {
        onElementEditorListener?.onElementChanged(element)
    }

    override fun onElementSelected(element: Sticker?) {
        onElementEditorListener?.onElementSelected(element)
    }

    override fun onHapticFeedback() {
        // FLAG_IGNORE_VIEW_SETTING makes the feedback play even when haptic feedback is turned off
        // for this view.
        performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layer.layoutElements(changed, left, top, right, bottom)
    }

    override fun onElementEdit(element: Sticker) {
        onElementEditorListener?.onElementEdit(element)
    }

    override fun onElementRemoved(element: Sticker) {
        onElementEditorListener?.onElementRemoved(element)
    }

    override fun requestRedraw() {
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event or a disabled view returns false, so the gesture is not consumed and the
        // layer never sees it.
        return if (event != null && isEnabled) {
            layer.onTouchEvent(event)
        } else false
    }

    fun addBean(bean: LiveStickerBean, isHighlight: Boolean = false) {
        val sticker = BrataNix(bean, layer)
        layer.putElement(sticker, isHighlight)
        // Only a highlighted sticker gets layoutInitially, and only after it has been put into the
        // layer.
        if (isHighlight) {
            sticker.layoutInitially()
        }
    }

    fun addBeanElement(bean: StickerBean): ImageSticker {
        val sticker = ImageSticker(bean, layer)
        // A locked config gives a sticker that cannot be dragged and is added without highlight;
        // an unlocked one is draggable and highlighted.
        sticker.isDraggable = !bean.getConfig().isLocked()
        layer.putElement(sticker, !bean.getConfig().isLocked())
        return sticker
    }

    fun getElement(key: String): Sticker? {
        return layer.findElement(key)
    }

    fun removeElement(key: String) {
        layer.removeElementByKey(key)
    }

    fun setCurrentSelected(elementKey: String?) {
        layer.selectElementByKey(elementKey)
    }

    fun setProgress(progress: Long) {
        layer.setTimestamp(progress)
        requestRedraw()
    }

    interface OnElementEditorListener {
        fun onElementRemoved(element: Sticker)
        fun onElementEdit(element: Sticker)
        fun onElementSelected(element: Sticker?)
        fun onElementCopied(element: Sticker)
        fun onElementChanged(element: Sticker)
    }
}
