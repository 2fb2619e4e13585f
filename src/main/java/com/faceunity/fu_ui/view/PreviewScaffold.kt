package com.faceunity.fu_ui.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Layout of the capture preview for one preview mode (sizes and margins in px), built by
 * app.home.BasePreviewLayout and passed to PreviewFragment under "key_scaffold".
 */
@Parcelize
data class PreviewScaffold(
    val previewWidth: Int,
    val previewHeight: Int,
    val previewMarginTop: Int,
    val facePreviewMarginTop: Int,
    val heightMargin: Int,
    val menuBacklayMarginBottom: Int,
    val menuBacklayMarginStart: Int,
    val menuBacklayMarginEnd: Int,
    val keepScreenOn: Boolean,
    val usesVirtualButton: Boolean,
    val expandToFullHeight: Boolean,
    val menuButtonScaleEnabled: Boolean,
    val showPreviewBorder: Boolean,
    val menuScaffold: PreviewMenuScaffold
) : Parcelable
