package utils

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a floating input bar above the soft keyboard: while shown, the bar is lifted by the
 * keyboard's height each time the root's insets change.
 */
class FloatBtnUtil(private val activity: Activity) {
    private var root: View? = null

    fun show(root: View, floating: View) {
        hide()
        this.root = root
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            floating.translationY = -(ime - bars).coerceAtLeast(0).toFloat()
            insets
        }
        ViewCompat.requestApplyInsets(root)
    }

    fun hide() {
        root?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
        root = null
    }
}
