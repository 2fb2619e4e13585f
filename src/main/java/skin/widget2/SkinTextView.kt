/*
 * A MaterialTextView whose text styling is skinned through SkinTextHelper, but only when
 * SkinEngine reports the view skinnable for its attrs and style. The first read of skinnable, in
 * the constructor, fixes that answer for the view's lifetime.
 */
package skin.widget2

import helper.SkinTextHelper
import engine.SkinEngine
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import skin.lifecycle.Skinnable

class SkinTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MaterialTextView(context, attrs, defStyleAttr), Skinnable {

    /**
     * use lazy load
     */
    private val skinTextHelper: SkinTextHelper by lazy {
        SkinTextHelper(this)
    }

    override val skinnable: Boolean by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    init {

        if (skinnable) {
            skinTextHelper.loadTextAttributes(attrs, defStyleAttr)
        }

    }

    override fun applySkin() {
        // Matches the guard in init, so the helper is used only when text attributes were loaded
        // for it.
        if (!skinnable) {
            return
        }
        skinTextHelper.applyTextSkin()
    }
}
