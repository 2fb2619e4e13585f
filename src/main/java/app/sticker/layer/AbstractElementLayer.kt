/*
 * Keeps stickers in a map keyed by id, draws them, and turns touches on the layer into moves,
 * scales, rotations and taps on one selected sticker. Touches go from onTouchEvent through
 * ScaleRotateDetector to the listener below, which hit-tests and updates selectedElement.
 * ElementEditor calls are passed on to the wrapped editor. layoutElements records the bounds and
 * sets a flag that putElement reads, so elements added before the first layout get their bounds
 * from that later layout.
 */
package app.sticker.layer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import collection.ElementMap
import sticker2.Sticker

/**
 * Of the forwarding methods, only deleteElement touches local state, dropping the selection before
 * it forwards.
 */
abstract class AbstractElementLayer(private val editor: ElementEditor) : ElementEditor {
    private val bounds = Rect()
    private val elements = ElementMap()
    /**
     * Target of every drag, scale, rotate and tap; while it is null, those gestures do nothing.
     */
    private var selectedElement: Sticker? = null
    private var timestamp = 0L
    /**
     * Set by the first layoutElements call; before then, putElement leaves element bounds for that
     * layout to apply.
     */
    private var laidOut = false

    override fun getContext(): Context {
        return editor.getContext()
    }

    override fun addElement(element: Sticker) {
        editor.addElement(element)
    }

    override fun removeElement(element: Sticker) {
        editor.removeElement(element)
    }

    override fun updateElement(element: Sticker) {
        editor.updateElement(element)
    }

    override fun reset() {
        editor.reset()
    }

    override fun refresh() {
        editor.refresh()
    }

    override fun deleteElement(element: Sticker) {
        selectedElement = null
        editor.deleteElement(element)
    }

    override fun selectElement(element: Sticker?) {
        editor.selectElement(element)
    }

    private val gestureDetector: ScaleRotateDetector =
        ScaleRotateDetector(
            editor.getContext(),
            object : ScaleRotateDetector.TransformListener {
                override fun onDrag(
                    dx: Float,
                    dy: Float,
                ) {
                    if (selectedElement != null) {
                        selectedElement!!.moveBy(dx, dy)
                    }
                }

                override fun onDown(
                    x: Float,
                    y: Float,
                ): Boolean {
                    // The hit test reruns when nothing is selected or when the touch falls outside
                    // an unlocked selection; a locked selection keeps the touch even outside its
                    // area.
                    if (selectedElement == null ||
                        (!selectedElement!!.isLocked &&
                            !selectedElement!!.containsPoint(x, y))
                    ) {
                        if (selectedElement != null) {
                            selectedElement!!.isHighlighted = false
                            selectedElement = null
                        }

                        // Check if any element would respond to this touch, topmost first
                        val values = elements!!.valueList()
                        // Reversed because drawElements paints in valueList order, so the last
                        // element is on top; elements outside their time range cannot be picked.
                        for (element: Sticker in values.reversed()) {
                            if (element.isInTimeRange && element.containsPoint(x, y)) {
                                selectedElement = element
                                selectedElement!!.isHighlighted = true
                                break
                            }
                        }

                        // Runs even when the result is null, so the editor also hears of a
                        // deselection.
                        selectElement(selectedElement)
                        refresh()
                    }

                    if (selectedElement != null) {
                        selectedElement!!.onTouchStart(x, y)
                    }

                    // Returning true makes the detector report later one-finger moves as drags.
                    return selectedElement != null
                }

                override fun onRotate(degrees: Float) {
                    if (selectedElement != null) {
                        selectedElement!!.setRotation(degrees)
                    }
                }

                override fun onScale(
                    scaleX: Float,
                    scaleY: Float,
                ) {
                    if (selectedElement != null) {
                        selectedElement!!.setScale(scaleX, scaleY)
                    }
                }

                override fun onUp(
                    x: Float,
                    y: Float,
                ) {
                    if (selectedElement != null) {
                        selectedElement!!.onTouchEnd(x, y)
                    }
                }

                override fun onTap(
                    x: Float,
                    y: Float,
                ) {
                    if (selectedElement != null) {
                        selectedElement!!.onTap(x, y)
                    }
                }
            },
        )

    fun putElement(
        element: Sticker,
        select: Boolean,
    ) {
        elements!!.put(element.id, element)

        // New elements take the layer's current timestamp, matching the value setTimestamp gave
        // the elements already present.
        element.time = timestamp

        if (select) {
            if (selectedElement != null) {
                selectedElement!!.isHighlighted = false
            }

            element.isHighlighted = true
            selectedElement = element
            editor.selectElement(element)
        }

        // Before the first layout, layoutElements applies the bounds instead.
        if (laidOut) {
            element.setBounds(bounds!!.left, bounds!!.top, bounds!!.right, bounds!!.bottom)
            refresh()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Sticker> findElement(elementKey: String): T? {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller uses the
        // result, not here.
        return if (elements!![elementKey] != null) elements!!.get(elementKey) as T else null
    }

    open fun drawElements(canvas: Canvas) {
        val values = elements!!.valueList()
        for (element: Sticker in values) {
            element.drawContent(canvas)
        }
    }

    /**
     * Called after drawElements, this places every border above all element contents.
     */
    fun drawOverlays(canvas: Canvas) {
        val values = elements!!.valueList()
        for (element: Sticker in values) {
            element.drawBorder(canvas)
        }
    }

    open fun layoutElements(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // Set before the loop so that putElement calls from then on apply bounds at once.
        laidOut = true

        bounds.set(left, top, right, bottom)

        for (entry in elements.entries) {
            val element: Sticker = entry.value as Sticker
            element.setBounds(left, top, right, bottom)
            // Each element is reported to the editor after its bounds change.
            editor.updateElement(entry.value as Sticker)
        }
    }

    fun onTouchEvent(ev: MotionEvent): Boolean = gestureDetector.onTouchEvent(ev)

    fun removeElementByKey(elementKey: String) {
        // TextUtils.equals tolerates null on either side; the selection is cleared only when it is
        // the removed element.
        if (selectedElement != null && TextUtils.equals(elementKey, selectedElement!!.id)) {
            selectedElement = null
        }

        elements!!.remove(elementKey)
        refresh()
    }

    fun selectElementByKey(elementKey: String?) {
        if (selectedElement != null) {
            selectedElement!!.isHighlighted = false
            selectedElement = null
        }

        // A null or empty key, or a key not in the map, leaves nothing selected; unlike
        // putElement, this does not notify the editor.
        if (!TextUtils.isEmpty(elementKey)) {
            selectedElement = elements!!.get(elementKey) as Sticker?
            if (selectedElement != null) {
                selectedElement!!.isHighlighted = true
            }
        }
        refresh()
    }

    /**
     * The new time applies to current elements here and to later ones through putElement.
     */
    fun setTimestamp(time: Long) {
        timestamp = time

        val values = elements!!.valueList()
        for (element: Sticker in values) {
            element.time = time
        }
    }
}
