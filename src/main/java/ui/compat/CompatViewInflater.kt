/*
 * Swaps AppCompat widget class names met during layout inflation for skin-aware subclasses with
 * the same context and attributes, and returns null for every name it does not map.
 */
package ui.compat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import skin.SkinFactory
import skin.widget.SkinButton
import skin.widget.SkinCheckBox
import skin.widget.SkinEditText
import skin.widget.SkinImageView
import skin.widget.SkinLinearLayout
import skin.widget.SkinRadioButton
import skin.widget.SkinSwitch
import skin.widget.SkinTextView

/**
 * AppCompat视图构造器
 */
class CompatViewInflater : SkinFactory {
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // A cheap prefix check skips the exact-name matching for the many tags outside the
        // AppCompat package.
        if (!name.startsWith("androidx.appcompat.widget")) {
            return null
        }
        // Matching is on the exact fully qualified name, so subclasses or other AppCompat widgets
        // fall through to null.
        return when (name) {
            "androidx.appcompat.widget.AppCompatCheckBox" -> SkinCheckBox(context, attrs)
            "androidx.appcompat.widget.AppCompatEditText" -> SkinEditText(context, attrs)
            "androidx.appcompat.widget.AppCompatTextView" -> SkinTextView(context, attrs)
            "androidx.appcompat.widget.AppCompatImageView" -> SkinImageView(context, attrs)
            "androidx.appcompat.widget.AppCompatRadioButton" -> SkinRadioButton(context, attrs)
            "androidx.appcompat.widget.AppCompatButton" -> SkinButton(context, attrs)
            "androidx.appcompat.widget.SwitchCompat" -> SkinSwitch(context, attrs)
            "androidx.appcompat.widget.LinearLayoutCompat" -> SkinLinearLayout(context, attrs)
            else -> null
        }
    }
}
