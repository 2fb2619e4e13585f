package app.sticker4

/** What a sticker-panel tab holds: a downloaded static group or a live (PAG) group. */
enum class StickerType { Static, Live }
