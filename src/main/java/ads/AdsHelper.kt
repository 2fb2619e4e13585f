/*
 * Starts the Google Mobile Ads SDK from a coroutine and publishes its completion through
 * initState. Once the SDK is ready, it registers this device as a test device when the app allows
 * that. The device id comes from getDeviceId, which is either 32 upper-case hex characters from
 * md5Hex over the Android ID or an empty string, and an empty id leaves the request configuration
 * untouched.
 */
package ads

import An.Dispatchers
import An.GlobalScope
import An.P_2
import An.launch
import Dn.MutableStateFlow
import Ql.s_2
import config.AdConfig
import app.DetailViewModel
import tf.v_2
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.MobileAds
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * Stays false until the SDK's completion callback runs; nothing here ever sets it back to false.
 */
val initState = MutableStateFlow<Boolean>(false)
val scope = P_2.b()

fun Context.initAdmobAds() {
    Log.d("PromotionAdmob", "initAdmobAds: start")
    GlobalScope.launch(Dispatchers.b()) {
        MobileAds.initialize(this@initAdmobAds) {
            initState.value = true
            Log.d("PromotionAdmob", "initAdmobAds: finished 1")
            when(val app = AdConfig.getApplication(this@initAdmobAds)) {
                is DetailViewModel -> {
                    MobileAds.d(app.getMobileAdsFlag())
                }
                else -> MobileAds.d(false)
            }
            val deviceId = getDeviceId(this@initAdmobAds)
            // An empty id means test devices are off (or hashing failed), so the SDK keeps its
            // default request configuration.
            if (!TextUtils.isEmpty(deviceId)) {
                val configuration = v_2.a_2()
                    .b(s_2.u(arrayOf(deviceId)))
                    .a()
                MobileAds.setRequestConfiguration(configuration)
            }
            Log.d("PromotionAdmob", "initAdmobAds: finished 2")
        }
    }
}

fun getDeviceId(context: Context): String {
    return getHashedAndroidId(context)
}

@SuppressLint("HardwareIds")
fun getHashedAndroidId(context: Context): String {
    (AdConfig.getApplication(context) as?  DetailViewModel)?.let { app ->
        if (app.isTestDeviceEnabled()) {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Upper-casing gives the digest as upper-case hex, for example ABC0 rather than abc0.
            return md5Hex(androidId).uppercase(Locale.ROOT)
        }
    }
    return ""
}

fun md5Hex(s: String): String {
    return try {
        val digest = java.security.MessageDigest.getInstance("MD5")
        val bytes = digest.digest(s.toByteArray(xn.c_2.b))
        val hex = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF stops sign extension: byte -1 would otherwise print as ffffffff
            // instead of ff.
            val h = Integer.toHexString(0xFF and b.toInt())
            // Pads single digits, so byte 10 gives 0a and every byte adds exactly two characters.
            if (h.length < 2) hex.append('0')
            hex.append(h)
        }
        hex.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
