/*
 * Copies the values confirmed in the text edit dialog to both the text sticker and its stored
 * entity. Only changed fields are touched, so unchanged ones are not reset.
 */
package com.fenvaro.photo.simple.collage.ui

import android.text.TextUtils
import collage.textedit.TextEditDialog
import com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity
import sticker.Sticker
import sticker.TextSticker2

internal class TextOverlayEditListener(
    private val entity: TextOverlayLayerEntity,
    private val sticker: Sticker
) : TextEditDialog.TextConfirmListener {
    override fun onConfirm(text: String, textColor: Int, backgroundColor: Int) {
        // TextUtils.equals compares by content and accepts nulls, so an entity with null text is
        // updated by any confirmed string.
        if (!TextUtils.equals(entity.text, text)) {
            (sticker as TextSticker2).setText(text)
            entity.text = text
        }
        // Each changed field needs the sticker to be a TextSticker2, or the cast throws.
        if (entity.textColor != textColor) {
            (sticker as TextSticker2).setTextColor(textColor)
            entity.textColor = textColor
        }
        if (entity.backgroundColor != backgroundColor) {
            // Int.MIN_VALUE stands for a text without background shape
            if (backgroundColor == Int.MIN_VALUE) {
                (sticker as TextSticker2).setShape(0)
            } else {
                (sticker as TextSticker2).setShape(2)
                // The cast above smart-casts sticker to TextSticker2, so no second cast is needed
                // here.
                sticker.setShapeColor(backgroundColor)
            }
            // The entity is updated after the sticker for every changed field, keeping the two in
            // step.
            entity.backgroundColor = backgroundColor
        }
    }
}
