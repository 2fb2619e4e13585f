/*
 * Supplies the phone menu layout from the space under the preview, widening the top and bottom
 * menu margins by whatever exceeds the fixed spacing reserve.
 */
package app.home

import android.content.Context
import app.callback.DimenIds
import com.faceunity.fu_ui.view.PreviewMenuScaffold

class PhonePreviewLayout(context: Context) : BasePreviewLayout(context) {
    var baseOffset: Int = 0
    val menuMargin = resources.getDimensionPixelSize(DimenIds.menuMargin)
    val menuSpacing = resources.getDimensionPixelSize(DimenIds.menuSpacingTop) + resources.getDimensionPixelSize(DimenIds.menuSpacingBottom)
    val menuPadding = resources.getDimensionPixelSize(DimenIds.menuPadding)
    /**
     * Computed once at construction while baseOffset is still 0, so assigning baseOffset later
     * does not change it.
     */
    val totalOffset = baseOffset + menuSpacing + menuPadding

    override fun createMenuScaffold(
        screenHeight: Int,
        contentTop: Int,
        menuHeight: Int,
        statusBarHeight: Int
    ): PreviewMenuScaffold {
        val baseTop = totalOffset + menuMargin
        val heightDiff = screenHeight - contentTop - menuHeight - statusBarHeight
        // Extra height beyond totalOffset is added to the top. Example: heightDiff 635,
        // totalOffset 100 and menuMargin 20 give 120 + 535 = 655.
        val menuTop = if (heightDiff >= totalOffset) baseTop + (heightDiff - totalOffset) else baseTop

        val bottomReserve = menuSpacing + menuPadding
        val baseBottom = menuMargin + bottomReserve
        val menuBottom = if (heightDiff >= bottomReserve) baseBottom + (heightDiff - bottomReserve) else baseBottom

        return PreviewMenuScaffold(heightDiff, menuTop, menuBottom, statusBarHeight, true, false)
    }
}
