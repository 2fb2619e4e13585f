/*
 * Stand-in for the FaceUnity render SDK's registration entry (not served here). The SDK checks its
 * licence at registration; this stand-in holds no licence server and refuses every key.
 */
package Qc

import android.content.Context
import kit.AiKit
import yc.c_2

object d_2 {
    /** Registers the render SDK with the app's licence [key]; always answers unlicensed. */
    @JvmStatic
    fun c(context: Context, key: ByteArray, callback: c_2) {
        AiKit.getInstance().licensed = false
        callback.b(ERROR_UNLICENSED, "licence refused (${key.size}-byte key)")
    }

    const val ERROR_UNLICENSED = 1
}
