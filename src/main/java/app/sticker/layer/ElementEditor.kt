package app.sticker.layer

import android.content.Context
import sticker2.Sticker

/**
 * What an element (sticker) and its layer report to the canvas that hosts them. The element-side
 * calls lead to the canvas-side ones: a finished gesture updates the element, the delete icon
 * deletes it, a selection selects it; the canvas hears them as onElement* events.
 */
interface ElementEditor {
    fun getContext(): Context

    fun addElement(element: Sticker) {}

    fun removeElement(element: Sticker) {}

    fun updateElement(element: Sticker) = onElementChanged(element)

    fun reset() {}

    fun refresh() = requestRedraw()

    fun deleteElement(element: Sticker) = onElementRemoved(element)

    fun selectElement(element: Sticker?) = onElementSelected(element)

    fun onElementCopied(element: Sticker) {}

    fun onElementChanged(element: Sticker) {}

    fun onElementEdit(element: Sticker) {}

    fun onElementRemoved(element: Sticker) {}

    fun onElementSelected(element: Sticker?) {}

    fun onHapticFeedback() {}

    fun requestRedraw() {}

    fun onStickerTouchEnd(sticker: Sticker) = updateElement(sticker)

    fun onStickerTouchRelease(sticker: Sticker) = refresh()

    fun onStickerDelete(sticker: Sticker) = deleteElement(sticker)

    fun onStickerTap(sticker: Sticker) = onElementEdit(sticker)
}
