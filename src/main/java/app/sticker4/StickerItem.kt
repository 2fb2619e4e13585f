/*
 * Wraps either a live BrataNixGroup or a static StickerGroup behind one type, recording which kind
 * it holds and a long used as its timestamp.
 */
package app.sticker4

import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import model.StickerGroup

/**
 * Representa un sticker (estático o live).
 */
class StickerItem {
    val value: Any
    val timestamp: Long
    val type: StickerType

    constructor(value: BrataNixGroup) {
        this.value = value
        timestamp = value.timestamp
        type = StickerType.Live
    }

    constructor(value: StickerGroup) {
        this.value = value
        // Static groups reuse their id as the timestamp.
        timestamp = value.id
        type = StickerType.Static
    }

    /**
     * Two items are equal only when kind, timestamp and wrapped group all match, and hashCode
     * combines the same three fields so equal items hash equally.
     */
    override fun equals(other: Any?): Boolean =
        other is StickerItem && type == other.type && timestamp == other.timestamp && value == other.value

    override fun hashCode(): Int =
        (value.hashCode() * 31 + timestamp.hashCode()) * 31 + type.hashCode()

    companion object
}
