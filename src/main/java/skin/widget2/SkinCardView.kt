/*
 * A MaterialCardView whose card background color and ripple color are resolved through SkinEngine.
 * The constructor reads both resource ids from attrs, keeps them in fields, and applies them at
 * once. Later applySkin calls resolve the same stored ids again. A color whose attribute is absent
 * is left as the base class set it.
 */
package skin.widget2

import engine.SkinEngine
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import app.resources.LayoutIds
import app.resources.StyleableIds
import com.google.android.material.card.MaterialCardView
import skin.lifecycle.Skinnable

open class SkinCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = LayoutIds.cardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr), Skinnable {

    /**
     * use lazy load
     */
    override val skinnable: Boolean by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    // -1 means the attribute was not set
    private var cardBackgroundResId = -1
    private var rippleResId = -1

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableIds.CardView)
        // A color written inline rather than as a resource reference also yields -1, so it is not
        // reskinned.
        cardBackgroundResId =
            typedArray.getResourceId(StyleableIds.CardView_cardBackgroundColor, -1)
        typedArray.recycle()

        val typedArrayRippleColor =
            context.obtainStyledAttributes(attrs, StyleableIds.MaterialCardView)
        rippleResId = typedArrayRippleColor.getResourceId(StyleableIds.MaterialCardView_rippleColor, -1)
        typedArrayRippleColor.recycle()

        // Must come after both reads; before them both ids are still -1, and nothing would be
        // applied.
        applySkin()
    }

    override fun applySkin() {
        applyCardBackground()
        applyRippleColor()
    }

    fun applyCardBackground() {
        if (cardBackgroundResId != -1) {
            setCardBackgroundColor(
                SkinEngine.getColor(context, cardBackgroundResId)
            )
        }
    }

    fun applyRippleColor() {
        if (rippleResId != -1) {
            setRippleColor(
                ColorStateList.valueOf(
                    SkinEngine.getColor(context, rippleResId)
                )
            )
        }
    }
}
