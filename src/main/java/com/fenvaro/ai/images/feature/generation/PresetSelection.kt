package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.Preset

/** The preset whose prompt the result screen uses, if one is selected. */
sealed interface PresetSelection {
    data object None : PresetSelection
    data class Selected(val preset: Preset) : PresetSelection
}
