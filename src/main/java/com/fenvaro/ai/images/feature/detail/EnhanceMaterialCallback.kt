/*
 * Acts on a yes/no confirmation for a material enhancement: false does nothing, while true first
 * shows the generating dialog and then asks the view model to enhance with the type id, position
 * and items.
 */
package com.fenvaro.ai.images.feature.detail

import com.fenvaro.ai.images.data.model.EnhanceType
import app.imagegen.ui.AiImageGeneratingDialog
import kotlinx.coroutines.flow.FlowCollector

class EnhanceMaterialCallback(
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
        AiImageDetailActivity.getViewModel(activity).enhanceWithMaterial(type.id, position, items)
    }
}
