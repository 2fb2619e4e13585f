package com.fenvaro.ai.images.feature.detail

import com.fenvaro.ai.images.data.model.ImageDetail
import com.fenvaro.ai.images.data.model.Slot

/** What the detail screen shows: nothing yet, a loaded template, the enhance slots, or the generating flag. */
sealed interface DetailState {
    data object Idle : DetailState
    data class Detail(val detail: ImageDetail) : DetailState
    data class Slots(val slots: List<Slot>) : DetailState
    data class Generating(val selected: Boolean) : DetailState
}
