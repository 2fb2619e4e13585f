/*
 * Computes pixel layouts for a camera preview and its menu in four aspect modes. Dimensions are
 * read from resources once, at construction. buildScaffold sizes the preview from the mode and
 * measures the vertical space left after the status bar, menu paddings, navigation bar and
 * preview. It then spreads any surplus, or absorbs any shortfall, across the preview top and the
 * menu margins, and gets the menu part from the subclass through createMenuScaffold.
 * prepareScaffolds fills scaffoldCache for every mode and getScaffold reads from it, so
 * prepareScaffolds should run once the bar heights are known.
 */
package app.home

import android.content.Context
import android.content.res.Resources
import app.callback.DimenIds
import com.faceunity.fu_ui.view.PreviewMenuScaffold
import com.faceunity.fu_ui.view.PreviewScaffold
import kotlin.math.abs

abstract class BasePreviewLayout(context: Context) {
    val resources: Resources = context.resources
    /**
     * Keyed by preview mode. Only prepareScaffolds writes to it; getScaffold never does.
     */
    val scaffoldCache = mutableMapOf<Int, PreviewScaffold>()
    val screenWidth: Int = resources.displayMetrics.widthPixels
    val screenHeight: Int = resources.displayMetrics.heightPixels
    val edgeMargin: Int = resources.getDimensionPixelSize(DimenIds.edgeMargin)
    val itemSpacing: Int = resources.getDimensionPixelSize(DimenIds.itemSpacing)
    val menuHeight: Int = resources.getDimensionPixelSize(DimenIds.menuHeight)
    val menuTopPadding: Int = resources.getDimensionPixelSize(DimenIds.menuTopPadding)
    val menuBottomPadding: Int = resources.getDimensionPixelSize(DimenIds.menuBottomPadding)
    val menuGap: Int = resources.getDimensionPixelSize(DimenIds.menuGap)
    /**
     * Menu height above its top padding. Most branches shift the preview top by at most this
     * amount. Example: menuHeight 120 and menuTopPadding 50 give 70.
     */
    val contentHeight: Int = menuHeight - menuTopPadding

    fun getScaffold(mode: Int): PreviewScaffold {
        // On a cache miss this builds a layout from the raw screen size with zero bar heights and
        // returns it without storing it, so each miss computes the layout again.
        return scaffoldCache[mode] ?: buildScaffold(mode, screenWidth, screenHeight, 0, 0)
    }

    fun prepareScaffolds(baseWidth: Int, baseHeight: Int, statusBarHeight: Int, navigationBarHeight: Int) {
        // Overwrites any earlier entries, so calling this again after the bar heights change
        // refreshes all four modes.
        for (mode in ORDER) {
            scaffoldCache[mode] = buildScaffold(
                previewMode = mode,
                screenWidth = baseWidth,
                screenHeight = baseHeight,
                statusBarHeight = statusBarHeight,
                navigationBarHeight = navigationBarHeight
            )
        }
    }

    fun buildScaffold(previewMode: Int, screenWidth: Int, screenHeight: Int, statusBarHeight: Int, navigationBarHeight: Int): PreviewScaffold {
        var facePreviewMarginTop = menuTopPadding
        var menuBacklayMarginBottom = menuBottomPadding
        var menuBacklayMarginStart = menuGap
        // Width is always screenWidth, and the height follows the ratio with integer division:
        // width 1080 gives 1080, 1440 or 1920. Any other mode uses the full screen height.
        val (previewWidth, previewHeight) = when (previewMode) {
            0 -> Pair(screenWidth, screenWidth) // 1:1模式
            1 -> Pair(screenWidth, screenWidth * 4 / 3) // 3:4模式
            2 -> Pair(screenWidth, screenWidth * 16 / 9) // 9:16模式
            else -> Pair(screenWidth, screenHeight) // 全屏模式
        }
        val menuAreaHeight = menuGap + menuBottomPadding
        var previewMarginTop = statusBarHeight + menuTopPadding
        // 预览与菜单之外剩余的高度，为负时表示空间不足
        val remainingHeight = screenHeight - (statusBarHeight + menuTopPadding + menuAreaHeight + navigationBarHeight) - previewHeight
        // These defaults survive unchanged when remainingHeight is non-negative but no larger than
        // both previewMarginTop and contentHeight, because no branch below fires then.
        var heightMargin = 0
        var menuBacklayMarginEnd = 0
        var keepScreenOn = false
        var usesVirtualButton = false
        var expandToFullHeight = false
        var menuButtonScaleEnabled = false
        if (remainingHeight >= 0) {
            // With ample space, the preview top moves down by the full menu height plus half the
            // surplus beyond the top margin. The rest, less itemSpacing, becomes heightMargin.
            // From the example (menuHeight 120, itemSpacing 20): offset (360 − 150) / 2 = 105, top
            // 100 + 120 + 105 = 325, heightMargin 360 − 105 − 20 = 235.
            if (remainingHeight > previewMarginTop) {
                facePreviewMarginTop = menuHeight
                val spaceOffset = (remainingHeight - previewMarginTop) / 2
                previewMarginTop = statusBarHeight + facePreviewMarginTop + spaceOffset
                heightMargin = remainingHeight - spaceOffset - itemSpacing
                menuBacklayMarginBottom = menuBottomPadding + itemSpacing
            } else if (remainingHeight > contentHeight) {
                facePreviewMarginTop = menuHeight
                previewMarginTop = statusBarHeight + facePreviewMarginTop
                // Surplus beyond contentHeight reaches heightMargin only after itemSpacing is
                // covered. Otherwise all of it pads the menu bottom: remaining 80, contentHeight
                // 70 and spacing 20 give a bottom margin of padding + 10.
                if (remainingHeight > contentHeight + itemSpacing) {
                    menuBacklayMarginBottom = menuBottomPadding + itemSpacing
                    heightMargin = remainingHeight - contentHeight - itemSpacing
                } else {
                    menuBacklayMarginBottom = menuBottomPadding + remainingHeight - contentHeight
                }
            }
        } else if (abs(remainingHeight) > statusBarHeight) {
            val overflow = abs(remainingHeight) - statusBarHeight
            // A small excess over the status bar height is taken from the menu bottom margin, and
            // the preview top drops to just the status bar height.
            if (overflow <= edgeMargin) {
                menuBacklayMarginBottom = menuBottomPadding - overflow
                previewMarginTop = statusBarHeight
                usesVirtualButton = true
            } else {
                expandToFullHeight = true
                // previewMarginTop is still statusBarHeight + menuTopPadding here, so this is what
                // remains of those two offsets after the shortfall. Above menuBottomPadding, the
                // last else puts the preview at the top with scaled menu buttons.
                val bottomOverflow = remainingHeight + previewMarginTop
                if (bottomOverflow <= menuBottomPadding) {
                    val topOverflow = remainingHeight + statusBarHeight
                    if (abs(topOverflow) <= menuTopPadding) {
                        if (abs(topOverflow) <= edgeMargin) {
                            menuBacklayMarginStart = abs(topOverflow) + menuGap
                            previewMarginTop = statusBarHeight
                            usesVirtualButton = true
                        } else {
                            // Room left under the bottom padding goes into the preview top, up to
                            // contentHeight. Any rest widens the menu start margin up to
                            // edgeMargin, and whatever exceeds that becomes the end margin.
                            val bottomSpace = menuBottomPadding - abs(remainingHeight)
                            facePreviewMarginTop += if (bottomSpace > contentHeight) contentHeight else bottomSpace
                            previewMarginTop = statusBarHeight + facePreviewMarginTop
                            if (bottomSpace > contentHeight) {
                                val extraSpace = bottomSpace - contentHeight
                                if (extraSpace > edgeMargin) {
                                    menuBacklayMarginEnd = extraSpace - edgeMargin
                                    menuBacklayMarginStart = edgeMargin + menuGap
                                } else {
                                    menuBacklayMarginStart = menuGap + extraSpace
                                }
                            }
                        }
                    } else if (bottomOverflow >= 0) {
                        // Moves the preview down by menuAreaHeight minus what remains of the top
                        // offsets.
                        previewMarginTop += menuAreaHeight - abs(bottomOverflow)
                    } else if (abs(bottomOverflow) >= statusBarHeight) {
                        if (abs(bottomOverflow) < menuAreaHeight) {
                            // The bottom padding left after the shortfall; it may be negative.
                            val menuSpace = remainingHeight + menuBottomPadding
                            if (menuSpace >= contentHeight + edgeMargin) {
                                facePreviewMarginTop += contentHeight
                                menuBacklayMarginStart += edgeMargin
                                menuBacklayMarginEnd = menuSpace - contentHeight - edgeMargin
                                previewMarginTop = statusBarHeight + facePreviewMarginTop
                            } else if (menuSpace < contentHeight && menuSpace < 0 && abs(menuSpace) > contentHeight + edgeMargin) {
                                val scaledTop = menuAreaHeight - abs(bottomOverflow)
                                val topGap = scaledTop - previewMarginTop
                                if (topGap >= contentHeight) {
                                    facePreviewMarginTop = menuHeight
                                } else if (topGap > 0) {
                                    facePreviewMarginTop = menuTopPadding + topGap
                                }
                                previewMarginTop = scaledTop
                                menuButtonScaleEnabled = true
                            } else {
                                // Applies menuSpace to the preview top, clamped to ±contentHeight,
                                // and anything past the clamp moves the menu start margin.
                                // Example: menuSpace −90 with contentHeight 70 lowers the top by
                                // 70 and the start margin by 20.
                                if (menuSpace < contentHeight) {
                                    if (menuSpace < 0) {
                                        if (abs(menuSpace) >= contentHeight) {
                                            facePreviewMarginTop -= contentHeight
                                            menuBacklayMarginStart += menuSpace + contentHeight
                                        } else {
                                            facePreviewMarginTop += menuSpace
                                        }
                                    } else {
                                        facePreviewMarginTop += menuSpace
                                    }
                                } else {
                                    facePreviewMarginTop += contentHeight
                                    menuBacklayMarginStart += menuSpace - contentHeight
                                }
                                previewMarginTop = statusBarHeight + facePreviewMarginTop
                            }
                        } else {
                            // When the shortfall reaches menuAreaHeight, the preview starts at the
                            // screen top, and keepScreenOn, usesVirtualButton and button scaling
                            // are all enabled.
                            previewMarginTop = 0
                            keepScreenOn = true
                            usesVirtualButton = true
                            menuButtonScaleEnabled = true
                        }
                    } else if (abs(remainingHeight) <= menuBottomPadding) {
                        menuBacklayMarginStart = menuGap + abs(remainingHeight + menuBottomPadding)
                    } else {
                        val excess = abs(remainingHeight) - menuBottomPadding
                        if (excess > contentHeight) {
                            // Recomputes the leftover with the preview top raised by
                            // contentHeight. If it is no more than menuGap − edgeMargin, the
                            // preview is pinned under the status bar and the menu start margin is
                            // derived from it.
                            val availableHeight = screenHeight - (previewMarginTop - contentHeight) - previewHeight - navigationBarHeight
                            if (availableHeight <= menuGap - edgeMargin) {
                                facePreviewMarginTop = menuTopPadding
                                menuBacklayMarginStart = availableHeight + facePreviewMarginTop - contentHeight
                                previewMarginTop = statusBarHeight
                                usesVirtualButton = true
                            } else {
                                facePreviewMarginTop = menuTopPadding - contentHeight
                                menuBacklayMarginStart = menuAreaHeight + remainingHeight + contentHeight
                                previewMarginTop = statusBarHeight + facePreviewMarginTop
                            }
                        } else {
                            // An excess within contentHeight is taken from both the preview top
                            // and facePreviewMarginTop.
                            previewMarginTop -= excess
                            facePreviewMarginTop = menuTopPadding - excess
                        }
                    }
                } else {
                    previewMarginTop = 0
                    menuButtonScaleEnabled = true
                }
            }
        } else {
            // A shortfall within the status bar height is absorbed in order: the preview top up to
            // contentHeight, then the menu start margin up to edgeMargin, then the menu bottom
            // margin. Example: −90 with contentHeight 70 and edgeMargin 10 takes 70, 10 and 10.
            if (abs(remainingHeight) <= contentHeight) {
                facePreviewMarginTop += remainingHeight
            } else {
                facePreviewMarginTop -= contentHeight
                val menuOverflow = abs(remainingHeight) - contentHeight
                if (menuOverflow <= edgeMargin) {
                    menuBacklayMarginStart -= abs(remainingHeight) - contentHeight
                } else {
                    menuBacklayMarginStart -= edgeMargin
                    menuBacklayMarginBottom -= abs(remainingHeight) - contentHeight - edgeMargin
                }
            }
            previewMarginTop = statusBarHeight + facePreviewMarginTop
        }
        // True only when there is a navigation bar and the gap below the preview is smaller than
        // it. With top 325, preview 1440 and screen 2400, the gap of 635 exceeds a nav height of
        // 100, so this is false.
        val showPreviewBorder = navigationBarHeight > 0 && screenHeight - previewMarginTop - previewHeight < navigationBarHeight
        // Passes screen height, preview top, preview height and navigation bar height,
        // positionally, into the parameters named below.
        val childLayout = createMenuScaffold(screenHeight, previewMarginTop, previewHeight, navigationBarHeight)
        return PreviewScaffold(
            previewWidth,
            previewHeight,
            previewMarginTop,
            facePreviewMarginTop,
            heightMargin,
            menuBacklayMarginBottom,
            menuBacklayMarginStart,
            menuBacklayMarginEnd,
            keepScreenOn,
            usesVirtualButton,
            expandToFullHeight,
            menuButtonScaleEnabled,
            showPreviewBorder,
            childLayout
        )
    }

    /**
     * The result is stored as childLayout in the PreviewScaffold that buildScaffold returns.
     */
    abstract fun createMenuScaffold(
        screenHeight: Int,
        contentTop: Int,
        menuHeight: Int,
        statusBarHeight: Int
    ): PreviewMenuScaffold

    companion object {
        // 预先计算的预览模式顺序：1:1、9:16、3:4、全屏
        private val ORDER = arrayOf(0, 2, 1, 3)
    }
}
