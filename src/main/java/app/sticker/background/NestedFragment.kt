package app.sticker.background

/** The sticker pages' host, whose own parent holds the sticker view model: the makeup editor's sticker panel. */
typealias NestedFragment = sticker.StickerFragment
