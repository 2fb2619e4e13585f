/*
 * Passes a save progress value unchanged to pointsViewModel.updateProgress.
 */
package com.fenvaro.ai.images.feature.detail

internal suspend fun AiImageDetailActivity.progressUpdate(progress: Float) {
    pointsViewModel.updateProgress(progress)
}
