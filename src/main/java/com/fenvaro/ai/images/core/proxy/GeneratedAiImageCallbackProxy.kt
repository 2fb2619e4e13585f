/*
 * Abstract holder that exposes a single AiImageCallback to callers.
 */
package com.fenvaro.ai.images.core.proxy

abstract class GeneratedAiImageCallbackProxy {
    abstract val aiImageCallback: AiImageCallback
}
