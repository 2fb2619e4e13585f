package vip

import android.content.Context

/** The VIP module: holds the application context it was started with. */
class VipSdk private constructor(val context: Context) {
    companion object {
        private lateinit var sdk: VipSdk

        fun init(context: Context) {
            sdk = VipSdk(context)
        }

        fun instance(): VipSdk = sdk
    }
}
