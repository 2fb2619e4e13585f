package com.fenvaro.camera.makeup.data.entities

/** A category row is the camera sticker table's category. */
typealias StickerCategoryEntity = com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
