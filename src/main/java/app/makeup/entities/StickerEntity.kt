package app.makeup.entities

/** A sticker row is the camera sticker table's bean. */
typealias StickerEntity = com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
