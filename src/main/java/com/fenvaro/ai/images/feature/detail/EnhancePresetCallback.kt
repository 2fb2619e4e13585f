/*
 * Acts on a yes/no confirmation for a preset enhancement: false does nothing, while true shows the
 * generating dialog, then enhances using the first element of items, which must exist and be a
 * String.
 */
package com.fenvaro.ai.images.feature.detail

import com.fenvaro.ai.images.data.model.EnhanceType
import app.imagegen.ui.AiImageGeneratingDialog
import kotlinx.coroutines.flow.FlowCollector

class EnhancePresetCallback(
    private val activity: AiImageDetailActivity,
    private val type: EnhanceType,
    private val position: Int,
    private val items: List<Any>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onConfirmResult(value)
    }

    suspend fun onConfirmResult(confirmed: Boolean) {
        if (!confirmed) return
        AiImageGeneratingDialog.show(activity.supportFragmentManager, 5000L)
        AiImageDetailActivity.getViewModel(activity).enhanceWithPreset(type.id, position, items[0] as String)
    }
}
