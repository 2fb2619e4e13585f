/*
 * Check box whose background and text colour are resolved again through SkinEngine on each
 * applySkin call. The colour resource id is read once from the XML attributes and reused.
 */
package skin.widget

import skin.helper.BackgroundSkinHelper

import skin.lifecycle.SkinAttrs
import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatCheckBox

open class SkinCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) :
    AppCompatCheckBox(context, attrs, defStyleAttr), Skinnable {
    private val backgroundHelper by lazy { BackgroundSkinHelper(this) }

    override val skinnable by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * Resource id taken from the SkinAttrs.textColor attribute; 0 means the attribute was absent,
     * and then the text colour is never touched.
     */
    private var textAppearanceRes = 0

    init {
        backgroundHelper.load(attrs, defStyleAttr)

        // defStyleAttr is not passed here, so a colour set only by the widget's default style is
        // not picked up.
        context.obtainStyledAttributes(attrs, SkinAttrs.textColorAttrs).apply {
            textAppearanceRes =
                getResourceId(SkinAttrs.textColor, 0)
        }.recycle()

        applyTextColor()
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor()
    }

    fun applyTextColor() {
        if (textAppearanceRes != 0) {
            setTextColor(SkinEngine.getColor(context, textAppearanceRes))
        }
    }
}
