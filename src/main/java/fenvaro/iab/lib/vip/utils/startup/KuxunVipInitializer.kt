/*
 * Serves as the app-startup entry point. It initializes VipSdk and SubscriptionManager with the
 * application context, then registers ActivityCounter so that purchase restore and billing
 * reconnect follow the number of live activities.
 */
package fenvaro.iab.lib.vip.utils.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import app.vip.SubscriptionManager
import vip.VipSdk

class KuxunVipInitializer : Initializer<VipSdk> {
    override fun create(context: Context): VipSdk {
        VipSdk.init(context.applicationContext)
        SubscriptionManager.init(context.applicationContext)
        // Callbacks are registered only when the application context is an Application; otherwise
        // no activities are counted.
        context.applicationContext.takeIf {
            it is Application
        }?.also {
            (it as Application).registerActivityLifecycleCallbacks(ActivityCounter.callbacks)
        }
        return VipSdk.instance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No other initializer has to run before this one.
        return emptyList()
    }
}
