/*
 * Loads an ad by trying a high-tier ad unit id first, then a common tier, then a low tier, moving
 * down a tier whenever the id is empty or the load fails. Subclasses supply the id for each tier,
 * the load itself and the log tag. The failure handlers in the companion object form the chain,
 * and the caller's callback hears onFailed only when the low tier ends. A loading flag blocks
 * repeated entry into loadHighQuality, and within this class it is cleared only when the low tier
 * ends with an empty id or a failure. Logging happens only when the Application is a
 * DetailViewModel in debug mode.
 */
package ads2

import ads.AdResultCallback
import ads.DetailViewModel
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

abstract class BaseAdLoader : AdLoader {

    val tag: String = BaseAdLoader::class.java.simpleName
    /**
     * Checked only by loadHighQuality, so calling the common or low tier directly ignores it.
     */
    private var loading = false

    abstract fun getLowAdUnitId(
        context: Context,
        type: Int,
    ): String

    abstract fun getHighAdUnitId(
        context: Context,
        type: Int,
    ): String

    abstract fun getCommonAdUnitId(
        context: Context,
        type: Int,
    ): String

    /**
     * The onFailure lambda passed in here is what moves the chain to the next tier, and
     * adResultCallback is passed through unchanged.
     */
    abstract fun loadAd(
        context: Context,
        adUnitId: String,
        adResultCallback: AdResultCallback?,
        onFailure: (String) -> Unit,
    )

    fun loadLowQuality(
        context: Context,
        type: Int,
        adResultCallback: AdResultCallback?,
    ) {
        val adUnitId = getLowAdUnitId(context, type)
        // The low tier has nothing to fall back to, so an empty id ends the chain here, clears the
        // flag and reports the fixed message.
        if (TextUtils.isEmpty(adUnitId)) {
            setLoading(false)
            if (shouldLog(context)) {
                Log.i(getLogTag(), "Low quality AdUnitId is empty")
            }
            adResultCallback?.onFailed("AdUnitId is empty")
            return
        }
        loadAd(
            context,
            adUnitId,
            adResultCallback,
            onFailure = { failureMessage: String -> onLowFailure(this, context, adResultCallback, failureMessage) },
        )
    }

    /**
     * Example: the high id is empty and the common id fails, so onCommonFailure calls
     * loadLowQuality, and a low failure then clears loading and passes its message to onFailed.
     */
    fun loadHighQuality(
        context: Context,
        type: Int,
        adResultCallback: AdResultCallback?,
    ) {
        // A call made while loading returns without touching the callback.
        if (loading) {
            return
        }
        setLoading(true)
        val adUnitId = getHighAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getLogTag(), "High quality AdUnitId is empty")
            }
            // Loading stays true while the chain moves on to the common tier.
            loadCommonQuality(context, type, adResultCallback)
            return
        }
        loadAd(
            context,
            adUnitId,
            adResultCallback,
            onFailure = { failureMessage: String ->
                onHighFailure(this, context, type, adResultCallback, failureMessage)
            },
        )
    }

    fun loadCommonQuality(
        context: Context,
        type: Int,
        adResultCallback: AdResultCallback?,
    ) {
        val adUnitId = getCommonAdUnitId(context, type)
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getLogTag(), "Common quality AdUnitId is empty")
            }
            loadLowQuality(context, type, adResultCallback)
            return
        }
        loadAd(
            context,
            adUnitId,
            adResultCallback,
            onFailure = { failureMessage: String ->
                onCommonFailure(this, context, type, adResultCallback, failureMessage)
            },
        )
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Gives "" when the Application is not a DetailViewModel.
     */
    open fun resolveAdsKey(
        application: Application,
        type: Int,
        index: Int,
    ): String {
        if (application is DetailViewModel) {
            return application.getAdsKey(type, index)
        }
        return ""
    }

    abstract fun getLogTag(): String

    /**
     * The two defaults differ: without a DetailViewModel this gives test mode true, while
     * isDebugMode gives false.
     */
    open fun isTestMode(application: Application): Boolean {
        if (application is DetailViewModel) {
            return application.isTestMode()
        }
        return true
    }

    open fun isDebugMode(application: Application): Boolean {
        if (application is DetailViewModel) {
            return application.isDebugMode()
        }
        return false
    }

    fun shouldLog(context: Context): Boolean {
        val applicationContext = context.applicationContext
        // The check is made on the application context, so any Context from the app resolves to
        // the same Application.
        if (applicationContext is Application) {
            return isDebugMode(applicationContext)
        }
        return false
    }

    companion object {
        private fun onLowFailure(
            loader: BaseAdLoader,
            context: Context,
            adResultCallback: AdResultCallback?,
            message: String,
        ) {
            loader.setLoading(false)
            if (loader.shouldLog(context)) {
                Log.i(loader.getLogTag(), "Load low quality failed")
                Log.i(loader.getLogTag(), message)
            }
            adResultCallback?.onFailed(message)
        }

        /**
         * Leaves loading set, because the chain is still running.
         */
        private fun onHighFailure(
            loader: BaseAdLoader,
            context: Context,
            type: Int,
            adResultCallback: AdResultCallback?,
            message: String,
        ) {
            if (loader.shouldLog(context)) {
                Log.i(loader.getLogTag(), "Load high quality failed")
                Log.i(loader.getLogTag(), message)
            }
            loader.loadCommonQuality(context, type, adResultCallback)
        }

        private fun onCommonFailure(
            loader: BaseAdLoader,
            context: Context,
            type: Int,
            adResultCallback: AdResultCallback?,
            message: String,
        ) {
            if (loader.shouldLog(context)) {
                Log.i(loader.getLogTag(), "Load common quality failed")
                Log.i(loader.getLogTag(), message)
            }
            loader.loadLowQuality(context, type, adResultCallback)
        }
    }
}
