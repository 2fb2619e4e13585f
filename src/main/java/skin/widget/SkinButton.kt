/*
 * Button that takes part in skin switching. At construction its text and background helpers read
 * their resources from the XML attributes and default style, and each applySkin call has them
 * resolve those resources again.
 */
package skin.widget

import skin.helper.BackgroundSkinHelper
import skin.helper.SkinTextHelper

import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatButton

class SkinButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) :
    AppCompatButton(context, attrs, defStyleAttr), Skinnable {
    private val skinTextHelper by lazy {
        SkinTextHelper(this)
    }

    private val backgroundHelper by lazy {
        BackgroundSkinHelper(this)
    }

    override val skinnable by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    init {
        skinTextHelper.load(attrs, defStyleAttr)
        backgroundHelper.load(attrs, defStyleAttr)
    }

    override fun applySkin() {
        skinTextHelper.applySkin()
        backgroundHelper.applySkin()
    }

    /**
     * Also passes the new resource to the background helper, so the helper is told about
     * backgrounds set in code as well as those from XML.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.setBackgroundRes(resId)
    }
}
