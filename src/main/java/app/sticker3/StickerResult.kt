package app.sticker3

/** Outcome of saving a custom sticker: the saved file's path, or null when nothing was saved. */
class StickerResult(val value: String?)
