package com.fenvaro.camera.beauty.fu.data.base.entity.sticker

/** One entry of the sticker strings file: an item key and its name per app language tag. */
class JsonStringBean(val key: String, val names: Map<String, String>)
