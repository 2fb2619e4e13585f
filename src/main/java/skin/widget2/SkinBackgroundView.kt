/*
 * A skinnable view whose background is handled by a BackgroundSkinHelper, built on first use. The
 * constructor has the helper load background attributes from attrs and the style, and each
 * applySkin call has it apply the background skin again. skinnable is computed once, when first
 * read.
 */
package skin.widget2

import helper.BackgroundSkinHelper
import engine.SkinEngine
import android.content.Context
import android.util.AttributeSet
import app.resources.LayoutIds
import base.BaseSkinView
import skin.lifecycle.Skinnable

class SkinBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = LayoutIds.backgroundViewStyle
) : BaseSkinView(context, attrs, defStyleAttr), Skinnable {

    /**
     * use lazy load
     */
    private val backgroundTintHelper: BackgroundSkinHelper by lazy {
        BackgroundSkinHelper(this)
    }

    override val skinnable: Boolean by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundTintHelper.loadBackgroundAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applyBackgroundSkin()
    }
}
