package adconfig

import android.content.Context

/**
 * Stand-in for the ads module's remote ad configuration: the ad config server is not here, so no
 * configuration is ever fetched and there is none (null).
 */
object AdConfig {
    @JvmStatic
    fun getConfig(context: Context): Any? = null
}
