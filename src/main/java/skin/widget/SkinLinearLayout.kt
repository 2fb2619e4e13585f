/*
 * Layout whose background resource id is read once from XML and resolved through SkinEngine at
 * construction and again on each applySkin call; subclasses may override applySkin.
 */
package skin.widget

import skin.lifecycle.SkinAttrs
import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.LinearLayoutCompat

open class SkinLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), Skinnable {
    override val skinnable by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * 0 means no background attribute was given, and then applyBackground leaves the background
     * alone.
     */
    private var backgroundRes = 0

    init {
        context.obtainStyledAttributes(attrs, SkinAttrs.backgroundAttrs).apply {
            backgroundRes =
                getResourceId(SkinAttrs.background, 0)
        }.recycle()

        applyBackground()
    }

    open override fun applySkin() {
        applyBackground()
    }

    // Falls back to a plain colour when the resource does not resolve to a drawable.
    fun applyBackground() {
        if (backgroundRes != 0) {
            // let returns Unit here, so the run branch runs only when getDrawable returns null.
            SkinEngine.getDrawable(context, backgroundRes)?.let {
                background = it
            } ?: run {
                setBackgroundColor(
                    SkinEngine.getColor(
                        context,
                        backgroundRes
                    )
                )
            }
        }
    }

}
