/*
 * Loads a native library and exposes two native functions that build authorization and signature
 * strings from the given request fields; init must run first, or calling either external function
 * fails because the native methods are unbound.
 */
package com.fenvaro.ai.images

import android.content.Context
import com.getkeepsafe.relinker.ReLinker

object AiPhoto {

    fun init(context: Context) {
        ReLinker.loadLibrary(context, "ai-photos")
    }

    external fun generateAuthorization(
        context: android.content.Context,
        method: String,
        sortedQuery: String,
        payloadHash: String,
        amzDate: String,
        dateStamp: String,
        service: String,
        region: String,
        host: String,
        contentType: String
    ): String

    external fun generateSignature(
        context: android.content.Context,
        productId: String,
        timestamp: String
    ): String


}
