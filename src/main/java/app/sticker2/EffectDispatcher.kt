package app.sticker2

import model.LocalStickerItem
import model.MakeupItem
import model.RemoteStickerItem
import model.Sticker
import model.StickerItem
import params.ActiveItem as ActiveEffect
import params.ActiveItem.OutlineParams
import app.beauty2.BeautyParamsApplier

/**
 * 特效分发器
 */
class EffectDispatcher(private val makeupSdkController: BeautyParamsApplier) {

    /**
     * A null item clears the active effect; otherwise the item's concrete type picks the effect
     * kind.
     */
    fun dispatchItem(item: MakeupItem?) {
        if (item == null) {
            makeupSdkController.setActiveItem(null)
            return
        }

        // Items that are neither Sticker nor StickerItem match no branch and leave the active
        // effect unchanged.
        when (item) {
            is Sticker -> {
                // Type strings not listed here fall back to NORMAL, the same as "sticker".
                val kind = when (item.type) {
                    "sticker" -> ActiveEffect.Type.NORMAL
                    "bs" -> ActiveEffect.Type.BACKGROUND
                    "ps" -> ActiveEffect.Type.PORTRAIT_SEGMENTATION
                    "fw" -> ActiveEffect.Type.FACEWARP
                    "ar" -> ActiveEffect.Type.ARMASK
                    "gr" -> ActiveEffect.Type.GESTURE
                    "touch" -> ActiveEffect.Type.TOUCH
                    "er" -> ActiveEffect.Type.EXPRESSION
                    else -> ActiveEffect.Type.NORMAL
                }
                // The path must be set here; a null path throws a NullPointerException.
                makeupSdkController.setActiveItem(ActiveEffect(kind, item.path!!))
            }

            is StickerItem -> {
                // Other StickerItem kinds, such as AddStickerItem, change nothing.
                when (item) {
                    is RemoteStickerItem -> {
                        // A remote item without outline parameters is ignored, and the current
                        // effect stays active.
                        val outline = item.outline ?: return
                        makeupSdkController.setActiveItem(
                            ActiveEffect(
                                ActiveEffect.Type.OUTLINE_BACKGROUND,
                                path = item.path,
                                outline = OutlineParams(outline.red.toDouble(), outline.green.toDouble(), outline.blue.toDouble(), outline.width.toDouble(), outline.blur.toDouble())
                            )
                        )
                    }

                    is LocalStickerItem -> {
                        makeupSdkController.setActiveItem(ActiveEffect(ActiveEffect.Type.CUSTOM_BACKGROUND, item.path))
                    }
                }
            }
        }
    }
}
