package com.fenvaro.photo.simple.collage.proxy

/** Hands the host's [SimpleCollageImagePicker] to the simple collage screens. */
abstract class GeneratedSimpleCollageImagePickerProxy {
    abstract val simpleCollageImagePicker: SimpleCollageImagePicker?
}
