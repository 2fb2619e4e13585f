/*
 * A MaterialToolbar whose navigation icon and title color come from SkinEngine. The constructor
 * reads both resource ids from attrs, stores them, and applies them. applySkin can run again later
 * to resolve the stored ids anew. A part whose attribute is unset is left alone.
 */
package skin.widget2

import engine.SkinEngine
import android.content.Context
import android.util.AttributeSet
import app.resources.LayoutIds
import app.resources.StyleableIds
import com.google.android.material.appbar.MaterialToolbar
import skin.lifecycle.Skinnable

class SkinToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = LayoutIds.toolbarStyle
) : MaterialToolbar(context, attrs, defStyleAttr), Skinnable {

    override val skinnable: Boolean by lazy {
        SkinEngine.isSkinnable(context, attrs, defStyleAttr)
    }

    // 0 means the attribute was not set
    private var navigationIconResId = 0
    private var titleColorResId = 0

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableIds.Toolbar)
        navigationIconResId = typedArray.getResourceId(StyleableIds.Toolbar_navigationIcon, 0)
        // An inline color value is not a resource reference, so it also yields 0 and is not
        // reskinned.
        titleColorResId = typedArray.getResourceId(StyleableIds.Toolbar_titleTextColor, 0)
        typedArray.recycle()
        // Runs after the ids are stored; before that both are still 0, and nothing would be set.
        applySkin()
    }

    override fun applySkin() {
        applyNavigationIcon()
        applyTitleColor()
    }

    fun applyNavigationIcon() {
        if (navigationIconResId != 0) {
            navigationIcon = SkinEngine.getDrawable(context, navigationIconResId)
        }
    }

    fun applyTitleColor() {
        if (titleColorResId != 0) {
            setTitleTextColor(
                SkinEngine.getColor(context, titleColorResId)
            )
        }
    }
}
