/*
 * Feeds each view model state emission into a DetailStateCollector.
 */
package com.fenvaro.ai.images.feature.detail

suspend fun collectDetailStateCoroutine(activity: AiImageDetailActivity) {
    AiImageDetailActivity.getViewModel(activity).state.collect(DetailStateCollector(activity))
}
