/*
 * Lists the twelve edit actions as singleton subclasses of a sealed class, each carrying two
 * integer resource ids taken from the IconRes and EditTypes holders. Because the hierarchy is
 * sealed, a `when` over ActionOption can cover every action without an else branch.
 */
package app.collage

import app.collage.di.EditTypes
import app.collage.di.IconRes

sealed class ActionOption(val labelRes: Int, val iconRes: Int) {
    /**
     * As data objects, each action has exactly one instance and a toString equal to its own name,
     * such as "Style".
     */
    data object Style : ActionOption(IconRes.style, EditTypes.actionStyle)
    data object Replace : ActionOption(IconRes.replace, EditTypes.actionReplace)
    data object Crop : ActionOption(IconRes.crop, EditTypes.actionCrop)
    data object Swap : ActionOption(IconRes.swap, EditTypes.actionSwap)
    data object Copy : ActionOption(IconRes.copy, EditTypes.actionCopy)
    data object FlipHorizontal : ActionOption(IconRes.flipHorizontal, EditTypes.actionFlipHorizontal)
    data object FlipVertical : ActionOption(IconRes.flipVertical, EditTypes.actionFlipVertical)
    data object Delete : ActionOption(IconRes.delete, EditTypes.actionDelete)
    data object ZoomIn : ActionOption(IconRes.zoomIn, EditTypes.actionZoomIn)
    data object ZoomOut : ActionOption(IconRes.zoomOut, EditTypes.actionZoomOut)
    data object AntiClockwise : ActionOption(IconRes.antiClockwise, EditTypes.actionAntiClockwise)
    data object Clockwise : ActionOption(IconRes.clockwise, EditTypes.actionClockwise)
}
