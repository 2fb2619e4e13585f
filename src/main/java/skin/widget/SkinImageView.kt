/*
 * Image view that remembers its srcCompat and tint resource ids and resolves them again through
 * SkinEngine, along with its background helper, on each applySkin call. At construction the image
 * and tint are applied only when skinnable is true, while applySkin applies them unconditionally.
 */
package skin.widget

import skin.helper.BackgroundSkinHelper

import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatImageView

class SkinImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr), Skinnable {
    private val backgroundHelper by lazy { BackgroundSkinHelper(this) }

    override val skinnable by lazy {
        SkinEngine.isSkinnable(
            context,
            attrs,
            defStyleAttr
        )
    }

    /**
     * Holds the srcCompat resource, not the view background; -1 marks it absent.
     */
    private var backgroundRes = -1

    private var tintRes = -1

    init {
        backgroundHelper.load(attrs, defStyleAttr)
        context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView).apply {
            backgroundRes = getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)
            tintRes = getResourceId(R.styleable.AppCompatImageView_tint, -1)
            recycle()

            if (skinnable) {
                applyBackground()
                applyTint()
            }
        }
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyBackground()
        applyTint()
    }

    fun applyBackground() {
        if (backgroundRes != -1) {
            // A null drawable leaves the current image in place.
            SkinEngine.getDrawable(context, backgroundRes)?.let {
                setImageDrawable(it)
            }
        }
    }

    fun applyTint() {
        if (tintRes != -1) {
            // valueOf gives a single colour for every state.
            imageTintList =
                ColorStateList.valueOf(SkinEngine.getColor(context, tintRes))
        }
    }
}
