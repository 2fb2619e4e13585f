package com.faceunity.fu_ui.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Placement of the menu under the capture preview (px), made by a BasePreviewLayout subclass.
 */
@Parcelize
data class PreviewMenuScaffold(
    val heightDiff: Int,
    val menuMarginTop: Int,
    val menuMarginBottom: Int,
    val navigationBarHeight: Int,
    val phoneLayout: Boolean,
    val tabletLayout: Boolean
) : Parcelable
