/*
 * One detection: box corners, score, class id and mask bitmap.
 */
package com.fenvaro.media.ai.edge.core

import android.graphics.Bitmap

data class YoloSegResult(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
    val score: Float,
    val classId: Int,
    val mask: Bitmap
)
