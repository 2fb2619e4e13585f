/*
 * Pairs a progress value with a text resource id.
 */
package com.fenvaro.ai.images.data.model

data class FakeProgress(
    val progress: Int,
    val textRes: Int
)
