package app.sticker.databinding

/** Binding of layout sticker_list as the makeup editor's sticker pages use it: one category's grid. */
typealias StickerListBinding = databinding.StickerListBinding
