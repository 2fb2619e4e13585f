package engine

import android.content.Context
import app.skin.SkinConfig
import app.skin.SkinResource

/** Holds the skin in force: its config and the resources its loader strategy found. */
object SkinEngine {
    private var config: SkinConfig? = null
    private var resource: SkinResource? = null

    fun currentConfig(): SkinConfig? = config

    fun applySkin(context: Context, config: SkinConfig) {
        resource = config.loaderStrategy.createSkinResource(context)
        this.config = config
    }

    fun clearSkin() {
        config = null
        resource = null
    }
}
