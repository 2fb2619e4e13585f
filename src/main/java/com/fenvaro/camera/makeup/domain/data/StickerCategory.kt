package com.fenvaro.camera.makeup.domain.data

/** The sticker panels' category is the camera sticker table's category (its id is its name). */
typealias StickerCategory = com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
