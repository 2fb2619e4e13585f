/*
 * Switch whose track tint is taken from XML and applied again through SkinEngine only when
 * skinnable is true. When it is false, the tint id is never read and applySkin returns at once.
 */
package skin.widget

import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.SwitchCompat

open class SkinSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchStyle
) :
    SwitchCompat(context, attrs, defStyleAttr), Skinnable {
    /**
     * final keeps subclasses from changing the flag that gates both construction and applySkin.
     */
    final override val skinnable by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * -1 marks no trackTint attribute; otherwise one colour is used for all states.
     */
    private var trackTintRes = -1

    init {
        if (skinnable) {
            context.obtainStyledAttributes(attrs, R.styleable.SwitchCompat).apply {
                trackTintRes =
                    getResourceId(R.styleable.SwitchCompat_trackTint, -1)
                recycle()
            }

            applyTrackTint()
        }
    }

    override fun applySkin() {
        if (!skinnable) return
        applyTrackTint()
    }

    fun applyTrackTint() {
        if (trackTintRes != -1) {
            trackTintList =
                ColorStateList.valueOf(SkinEngine.getColor(context, trackTintRes))
        }
    }
}
