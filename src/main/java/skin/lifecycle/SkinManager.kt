/*
 * Holds the registered skin factories and drives skin loading, notifying observers after every
 * load or reset. A load runs the config's loader strategy. A non-null resource applies the skin
 * through SkinEngine, while a null result or any exception clears it. The callback sees onStart,
 * then onSuccess or onFailure, then always onFinish.
 */
package skin.lifecycle

import factory.SkinFactory
import observer.SkinChangeBase
import engine.SkinEngine
import android.content.Context
import app.skin.SkinConfig
import app.skin.SkinLoadCallback

object SkinManager : SkinChangeBase() {
    private var skinFactories: List<SkinFactory>? = null

    fun getCurrentStrategyName(): String {
        // Falls back to "default" when SkinEngine has no current config.
        return SkinEngine.currentConfig()?.skinName ?: "default"
    }

    fun getSkinFactories(): List<SkinFactory> {
        return skinFactories ?: emptyList()
    }

    fun reset() {
        SkinEngine.clearSkin()
        notifyObservers()
    }

    fun setSkinFactories(factories: List<SkinFactory>) {
        // The list is copied, so later changes to the caller's list are not seen here.
        skinFactories = ArrayList(factories)
    }

    fun load(context: Context, config: SkinConfig, callback: SkinLoadCallback? = null) {
        loadAndApply(context, config, callback)
        // Observers are notified even after a failed load, once the skin has been cleared.
        notifyObservers()
    }

    private fun loadAndApply(context: Context, config: SkinConfig, callback: SkinLoadCallback?) {
        callback?.onStart()
        try {
            try {
                val resources = config.loaderStrategy.createSkinResource(context)
                if (resources != null) {
                    SkinEngine.applySkin(context, config)
                } else {
                    SkinEngine.clearSkin()
                }
                callback?.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                SkinEngine.clearSkin()
                callback?.onFailure("皮肤资源获取失败: $e")
            }
        } finally {
            callback?.onFinish()
        }
    }
}
