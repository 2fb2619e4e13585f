/*
 * Restyles the tabs currently in a TabLayout with a fixed height, centered gravity, wider outer
 * margins at both ends and a shared background.
 */
package app.ui.util

import android.view.Gravity
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.fenvaro.assemble.R

fun TabLayout.applyTabStyle() {
    val padding = resources.getDimensionPixelOffset(R.dimen.tab_margin)
    val height = resources.getDimensionPixelOffset(R.dimen.tab_height)
    val total = tabCount
    for (index in 0 until total) {
        val tab = getTabAt(index) ?: continue
        // Size and margins are applied only when the tab view has LinearLayout params; the
        // background is set either way.
        val params = tab.view.layoutParams as? LinearLayout.LayoutParams
        if (params != null) {
            params.height = height
            params.gravity = Gravity.CENTER
            // With a margin of 8, the first tab gets a start margin of 16 and middle tabs get 8.
            // The last tab gets 8 at the start and 16 at the end. A single tab matches only the
            // first case.
            when (index) {
                0 -> params.marginStart = padding * 2
                total - 1 -> {
                    params.marginStart = padding
                    params.marginEnd = padding * 2
                }

                else -> params.marginStart = padding
            }
            tab.view.layoutParams = params
        }
        tab.view.setBackgroundResource(R.drawable.tab_background)
    }
}
