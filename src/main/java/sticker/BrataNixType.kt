package sticker

/** The two live-sticker catalogues: the preset one and the shop's. */
enum class BrataNixType { PRESET, SHOP }
