package model

/** What the makeup editor's sticker panels put on: a catalogue [Sticker] or a background [StickerItem]. */
interface MakeupItem
