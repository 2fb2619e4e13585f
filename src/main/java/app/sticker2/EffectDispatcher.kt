/*
 * Routes a selected makeup item to the beauty SDK controller as one ActiveItem, choosing the
 * ActiveItem type from the item's class and, for stickers, from its type code.
 */
package app.sticker2

import model.LocalStickerItem
import model.MakeupItem
import model.RemoteStickerItem
import model.Sticker
import model.StickerItem
import params.ActiveItem
import params.ActiveItem.OutlineParams
import app.beauty2.BeautyParamsApplier

/**
 * 特效分发器
 */
class EffectDispatcher(private val makeupSdkController: BeautyParamsApplier) {

    fun dispatchItem(item: MakeupItem?) {
        // A null selection clears the active effect.
        if (item == null) {
            makeupSdkController.setActiveItem(null)
            return
        }

        when (item) {
            is Sticker -> {
                // Unrecognised type codes fall back to NORMAL, so "sticker" and any unknown code
                // give the same kind.
                val kind = when (item.type) {
                    "sticker" -> ActiveItem.Type.NORMAL
                    "bs" -> ActiveItem.Type.BACKGROUND
                    "ps" -> ActiveItem.Type.PORTRAIT_SEGMENTATION
                    "fw" -> ActiveItem.Type.FACEWARP
                    "ar" -> ActiveItem.Type.ARMASK
                    "gr" -> ActiveItem.Type.GESTURE
                    "touch" -> ActiveItem.Type.TOUCH
                    "er" -> ActiveItem.Type.EXPRESSION
                    else -> ActiveItem.Type.NORMAL
                }
                // Throws if the sticker has no path.
                makeupSdkController.setActiveItem(ActiveItem(kind, item.path!!))
            }

            is StickerItem -> {
                // Only the two subtypes below reach the controller; any other StickerItem leaves
                // the active effect unchanged.
                when (item) {
                    is RemoteStickerItem -> {
                        // Without outline settings nothing is sent and the previous effect stays
                        // active.
                        val outline = item.outline ?: return
                        // The outline's five integer values are converted to doubles for
                        // OutlineParams.
                        makeupSdkController.setActiveItem(
                            ActiveItem(
                                ActiveItem.Type.OUTLINE_BACKGROUND,
                                path = item.path,
                                outline = OutlineParams(outline.red.toDouble(), outline.green.toDouble(), outline.blue.toDouble(), outline.width.toDouble(), outline.blur.toDouble())
                            )
                        )
                    }

                    is LocalStickerItem -> {
                        makeupSdkController.setActiveItem(ActiveItem(ActiveItem.Type.CUSTOM_BACKGROUND, item.path))
                    }
                }
            }
        }
    }
}
