/*
 * Builds the fixed effect strip: the add entry first, then ten outline presets that all share the
 * human-outline path and differ in their first argument, icon and outline numbers.
 */
package app.sticker2

import model.AddStickerItem
import model.RemoteStickerItem
import model.StickerItem
import app.callback.FuSdkConfigurator
import resources.OutlineIcons

/**
 * 特效列表提供器
 */
class EffectListProvider(private val sdkConfigurator: FuSdkConfigurator) {

    /**
     * A new list is built on each call, so getHumanOutlinePath is queried ten times per call and a
     * changed path is picked up on the next call.
     */
    fun getEffects(): List<StickerItem> {
        // Each preset's five Outline numbers are what EffectDispatcher converts to doubles for
        // OutlineParams when the preset is selected, since RemoteStickerItem is handled only by
        // that outline branch.
        return listOf(
            AddStickerItem,
            RemoteStickerItem(0xFFFF01, OutlineIcons.WHITE, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(255, 255, 255, 20, 10)),
            RemoteStickerItem(0xFFFF02, OutlineIcons.LIGHT_CYAN, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(159, 255, 255, 1, 3)),
            RemoteStickerItem(0xFFFF03, OutlineIcons.GREEN, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(73, 255, 103, 18, 5)),
            RemoteStickerItem(0xFFFF04, OutlineIcons.PINK, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(255, 135, 255, 26, 7)),
            RemoteStickerItem(0xFFFF05, OutlineIcons.CYAN, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(0, 255, 255, 11, 10)),
            RemoteStickerItem(0xFFFF06, OutlineIcons.BLUE, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(56, 56, 255, 26, 18)),
            RemoteStickerItem(0xFFFF07, OutlineIcons.YELLOW, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(255, 255, 111, 14, 20)),
            RemoteStickerItem(0xFFFF08, OutlineIcons.BLACK, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(0, 0, 0, 25, 25)),
            RemoteStickerItem(0xFFFF09, OutlineIcons.RED, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(255, 0, 0, 50, 25)),
            RemoteStickerItem(0xFFFF10, OutlineIcons.WHITE_WIDE, sdkConfigurator.getHumanOutlinePath(), RemoteStickerItem.Outline(255, 255, 255, 39, 41)),
        )
    }
}
