/*
 * Gives a ConstraintLayout a part in skinning. Its background attributes are read once at
 * construction, applySkin passes re-theming to that helper, and whether it is skinnable is worked
 * out from its attributes on first read.
 */
package collage.widget

import skin.helper.BackgroundSkinHelper
import skin.engine.SkinEngine
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import skin.lifecycle.Skinnable

class SkinConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), Skinnable {

    override val skinnable: Boolean by lazy { SkinEngine.isSkinnable(context, attrs, defStyleAttr) }

    private val backgroundTintHelper: BackgroundSkinHelper by lazy { BackgroundSkinHelper(this) }

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
