package com.fenvaro.photo.simple.collage.proxy

/** Hands the host's [SimpleCollageConfig] to the simple collage screens. */
abstract class GeneratedSimpleCollageConfigProxy {
    abstract val simpleCollageConfig: SimpleCollageConfig?
}
