/*
 * Text view whose text helper loads and applies skin resources again only when skinnable is true;
 * otherwise applySkin returns at once. Subclasses may extend applySkin, but the flag itself is
 * final.
 */
package skin.widget

import skin.helper.SkinTextHelper

import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class SkinTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), Skinnable {

    private val skinTextHelper by lazy {
        SkinTextHelper(this)
    }

    final override val skinnable by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * Reading skinnable here forces its lazy evaluation during construction.
     */
    init {
        if (skinnable) {
            skinTextHelper.load(attrs, defStyleAttr)
        }
    }

    open override fun applySkin() {
        if (!skinnable) return
        skinTextHelper.applySkin()
    }
}
