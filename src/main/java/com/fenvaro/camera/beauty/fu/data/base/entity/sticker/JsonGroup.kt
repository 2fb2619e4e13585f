package com.fenvaro.camera.beauty.fu.data.base.entity.sticker

/** The sticker config file: its categories and stickers. */
class JsonGroup(val categories: List<StickerCategory>, val stickers: List<StickerBean>)
