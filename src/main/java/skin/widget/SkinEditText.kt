/*
 * Edit text whose text and background helpers load their resource ids from XML and the default
 * style at construction, then resolve them again on each applySkin call. Unlike SkinTextView,
 * loading here does not depend on skinnable.
 */
package skin.widget

import skin.helper.BackgroundSkinHelper
import skin.helper.SkinTextHelper

import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

open class SkinEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), Skinnable {

    private val skinTextHelper by lazy { SkinTextHelper(this) }

    private val backgroundTintHelper by lazy { BackgroundSkinHelper(this) }

    override val skinnable by lazy {
        SkinEngine.isSkinnable(
            context,
            attrs,
            defStyleAttr
        )
    }

    /**
     * Accessing the lazy helpers here creates them during construction.
     */
    init {
        skinTextHelper.load(attrs, defStyleAttr)
        backgroundTintHelper.load(attrs, defStyleAttr)
    }

    override fun applySkin() {
        skinTextHelper.applySkin()
        backgroundTintHelper.applySkin()
    }
}
