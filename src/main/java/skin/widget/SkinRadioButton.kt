/*
 * Radio button that records resource ids for its text colour, button drawable and button tint,
 * plus a background helper. It resolves them through SkinEngine or ButtonDrawableResolver at
 * construction and again on each applySkin call. A zero id means the attribute was not found, and
 * the matching step is skipped.
 */
package skin.widget

import skin.helper.BackgroundSkinHelper

import skin.drawable.ButtonDrawableResolver

import skin.lifecycle.SkinAttrs
import skin.lifecycle.Skinnable

import skin.engine.SkinEngine

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat

class SkinRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) :
    AppCompatRadioButton(context, attrs, defStyleAttr), Skinnable {
    private val backgroundHelper by lazy { BackgroundSkinHelper(this) }

    override val skinnable by lazy { SkinEngine.isSkinnable(context, attrs, defStyleAttr) }

    private var textColorRes = 0

    private var buttonDrawableRes = 0

    private var tintRes = 0

    init {
        backgroundHelper.load(attrs, defStyleAttr)

        // Read without defStyleAttr, so a text colour set only by the widget's default style is
        // not seen.
        context.obtainStyledAttributes(
            attrs,
            SkinAttrs.textColorAttrs
        ).apply {

            textColorRes =
                getResourceId(SkinAttrs.textColor, 0)
            recycle()
        }

        // Passing defStyleAttr here lets the button drawable and tint come from the default radio
        // button style as well as from XML.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.CompoundButton,
            defStyleAttr,
            0
        )
            .apply {
                // The hasValue checks keep the id at 0 when the attribute is absent.
                if (hasValue(R.styleable.CompoundButton_android_button)) {

                    buttonDrawableRes =
                        getResourceId(R.styleable.CompoundButton_android_button, 0)
                }
                if (hasValue(R.styleable.CompoundButton_buttonTint)) {

                    tintRes =
                        getResourceId(R.styleable.CompoundButton_buttonTint, 0)
                }
                recycle()
            }

        applyTextColor()
        applyButtonDrawable()
        applyTint()
    }

    private fun applyTextColor() {
        if (textColorRes != 0) {
            setTextColor(
                SkinEngine.getColor(
                    context,
                    textColorRes
                )
            )
        }
    }

    fun applyButtonDrawable() {
        if (buttonDrawableRes != 0) {
            setButtonDrawable(
                ButtonDrawableResolver.getButtonDrawable(
                    context,
                    buttonDrawableRes
                )
            )
        }
    }

    fun applyTint() {
        if (tintRes != 0) {
            // CompoundButtonCompat sets the tint through a path that also works on API levels
            // where CompoundButton has no setButtonTintList.
            CompoundButtonCompat.setButtonTintList(
                this,
                SkinEngine.getColorStateList(
                    context,
                    tintRes
                )
            )
        }
    }

    /**
     * Same order as construction: background, text colour, drawable, tint.
     */
    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor()
        applyButtonDrawable()
        applyTint()
    }
}
