/*
 * Creates one AiImageProvider per proxy instance, so every read of aiImageCallback returns that
 * same object.
 */
package com.fenvaro.ai.images.core.proxy

import app.aiimage2.AiImageProvider

class GeneratedAiImageCallbackProxyImpl : GeneratedAiImageCallbackProxy() {

    private val callback : AiImageCallback = AiImageProvider()

    override val aiImageCallback: AiImageCallback
        get() {
            return callback
        }
}
