package com.fenvaro.ai.images.feature.detail

import com.fenvaro.ai.images.data.model.Material
import kotlinx.coroutines.flow.FlowCollector

class DetailStateCollector(
    private val activity: AiImageDetailActivity
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        handleUiState(value)
    }

    suspend fun handleUiState(state: UiState) {
        when (state) {
            is UiState.Loaded -> {
                val detail = state.detail
                AiImageDetailActivity.setImageDetail(activity, detail)
                AiImageDetailActivity.onPointsChanged(activity, detail)
                // With neither materials nor presets, the thumbnail becomes the preview and both
                // lists are hidden.
                if (detail.materials.isEmpty() && detail.presets.isEmpty()) {
                    AiImageDetailActivity.showPreview(activity, detail.image.thumb)
                    val binding = AiImageDetailActivity.getBinding(activity)
                    // 4 is View.INVISIBLE, so the lists keep their layout space. 0 below is
                    // View.VISIBLE.
                    binding.imageMaterialRecyclerView.visibility = 4
                    binding.imagePresetsRecyclerView.visibility = 4
                } else {
                    val materials = detail.materials
                    val presets = detail.presets
                    val binding = AiImageDetailActivity.getBinding(activity)
                    // A list with fewer than two entries offers no choice, so it stays hidden.
                    binding.imageMaterialRecyclerView.visibility = if (materials.size < 2) 4 else 0
                    binding.imagePresetsRecyclerView.visibility = if (presets.size < 2) 4 else 0
                    // The preview is read in the submitList callback, so the selection reflects
                    // the newly submitted list.
                    AiImageDetailActivity.getMaterialsAdapter(activity).submitList(materials) {
                        updateMaterialPreview(materials, activity)
                    }
                    // The preset preview is only shown when there is no choice between materials.
                    AiImageDetailActivity.getPresetsAdapter(activity).submitList(presets) {
                        updatePresetPreview(materials, activity)
                    }
                }
                // Slots are refreshed in both branches, including when there is nothing to
                // preview.
                AiImageDetailActivity.getSlotsAdapter(activity).setSlots(detail.slots)
            }
            is UiState.SlotsChanged -> {
                AiImageDetailActivity.getSlotsAdapter(activity).setSlots(state.slots)
            }
            is UiState.Selected -> {
                // Only the content layout's selected flag changes. Idle leaves the screen as it
                // is.
                AiImageDetailActivity.getBinding(activity).contentLayout.isSelected = state.selected
            }
            is UiState.Idle -> Unit
        }
    }

    private fun updateMaterialPreview(materials: List<Material>, activity: AiImageDetailActivity) {
        // With zero or one material, this leaves the preview unchanged.
        if (materials.size <= 1) return
        val selected = AiImageDetailActivity.getMaterialsAdapter(activity).getSelectedMaterial()
        if (selected != null) {
            AiImageDetailActivity.showPreview(activity, selected.preview)
        }
    }

    private fun updatePresetPreview(materials: List<Material>, activity: AiImageDetailActivity) {
        if (materials.size >= 2) return
        val selected = AiImageDetailActivity.getPresetsAdapter(activity).getSelectedPreset()
        if (selected != null) {
            AiImageDetailActivity.showPreview(activity, selected.preview)
        }
    }
}
