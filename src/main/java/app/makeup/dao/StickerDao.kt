package app.makeup.dao

/** The makeup editor's sticker DAO is the camera's sticker table DAO. */
typealias StickerDao = app.jsonstring.StickerDao
