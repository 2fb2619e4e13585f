/*
 * A NavigationView whose background is skinned by a BackgroundSkinHelper, built on first use. The
 * constructor has the helper load background attributes from attrs and the default style. Every
 * applySkin call has it apply the background skin. skinnable is computed lazily from the same
 * attrs and style.
 */
package skin.widget2

import helper.BackgroundSkinHelper
import engine.SkinEngine
import android.content.Context
import android.util.AttributeSet
import app.resources.LayoutIds
import com.google.android.material.navigation.NavigationView
import skin.lifecycle.Skinnable

class SkinNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = LayoutIds.navigationViewStyle
) : NavigationView(context, attrs, defStyleAttr), Skinnable {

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
