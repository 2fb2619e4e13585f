/*
 * Defines the closed set of sticker events: adding a static sticker with its drawable or a live
 * BrataNix sticker, updating either kind's parameters, and deleting a sticker.
 */
package app.sticker4

import android.graphics.drawable.Drawable
import com.fenvaro.editor.simple.data.BrataNixParameter
import com.fenvaro.editor.simple.data.StickerParameter
import bean.LiveStickerBean
import bean.StickerBean

/**
 * Because the interface is sealed, a `when` over StickerEvent must cover all five cases or use an
 * else branch.
 */
sealed interface StickerEvent {
    data class StaticStickerAdd(
        val stickerBean: StickerBean,
        val drawable: Drawable
    ) : StickerEvent

    data class BrataNixAdd(
        val stickerBean: LiveStickerBean
    ) : StickerEvent

    data class StaticStickerUpdate(
        val key: String,
        val stickerParameter: StickerParameter
    ) : StickerEvent

    data class BrataNixUpdate(
        val key: String,
        val stickerParameter: BrataNixParameter
    ) : StickerEvent

    data class StickerDeleted(
        val key: String
    ) : StickerEvent
}
