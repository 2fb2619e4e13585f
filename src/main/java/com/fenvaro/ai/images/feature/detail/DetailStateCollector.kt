/*
 * Renders each detail state from the view model onto the activity. A full detail updates points,
 * the preview image, which of the material and preset lists are visible, and all three adapters; a
 * slots state refreshes only the slot list; a generating state sets the content layout's selected
 * flag; idle changes nothing. Previews are picked in the submitList completion callbacks, so they
 * read each adapter's selection once the new list is in.
 */
package com.fenvaro.ai.images.feature.detail

import android.view.View
import com.fenvaro.ai.images.data.model.Material
import kotlinx.coroutines.flow.FlowCollector

class DetailStateCollector(
    private val activity: AiImageDetailActivity
) : FlowCollector<DetailState> {
    override suspend fun emit(value: DetailState) {
        handleUiState(value)
    }

    suspend fun handleUiState(state: DetailState) {
        when (state) {
            is DetailState.Detail -> {
                val detail = state.detail
                AiImageDetailActivity.setImageDetail(activity, detail)
                AiImageDetailActivity.onPointsChanged(activity, detail)
                // With neither materials nor presets there is nothing to choose from, so the plain
                // thumbnail becomes the preview.
                if (detail.materials.isEmpty() && detail.presets.isEmpty()) {
                    AiImageDetailActivity.showPreview(activity, detail.image.thumb)
                    val binding = AiImageDetailActivity.getBinding(activity)
                    // View.INVISIBLE, so the lists keep their layout space.
                    binding.firstList.visibility = View.INVISIBLE
                    binding.secondList.visibility = View.INVISIBLE
                } else {
                    val materials = detail.materials
                    val presets = detail.presets
                    val binding = AiImageDetailActivity.getBinding(activity)
                    // A list of 0 or 1 entries offers no choice and is hidden; for example 1
                    // material hides firstList while 2 show it.
                    binding.firstList.visibility = if (materials.size < 2) View.INVISIBLE else View.VISIBLE
                    binding.secondList.visibility = if (presets.size < 2) View.INVISIBLE else View.VISIBLE
                    AiImageDetailActivity.getMaterialsAdapter(activity).submitList(materials) {
                        updateMaterialPreview(materials, activity)
                    }
                    // The preset preview is only shown when there is no choice between materials.
                    AiImageDetailActivity.getPresetsAdapter(activity).submitList(presets) {
                        updatePresetPreview(materials, activity)
                    }
                }
                // Slots are refreshed in both branches, whatever the materials and presets hold.
                AiImageDetailActivity.getSlotsAdapter(activity).submitList(detail.slots)
            }
            is DetailState.Slots -> {
                AiImageDetailActivity.getSlotsAdapter(activity).submitList(state.slots)
            }
            is DetailState.Generating -> {
                AiImageDetailActivity.getBinding(activity).contentLayout.isSelected = state.selected
            }
            is DetailState.Idle -> Unit
        }
    }

    private fun updateMaterialPreview(materials: List<Material>, activity: AiImageDetailActivity) {
        // Mirrors the visibility rule: with one material or none the list is hidden, so its
        // selection must not drive the preview.
        if (materials.size <= 1) return
        val selected = AiImageDetailActivity.getMaterialsAdapter(activity).selectedMaterial
        if (selected != null) {
            AiImageDetailActivity.showPreview(activity, selected.preview)
        }
    }

    private fun updatePresetPreview(materials: List<Material>, activity: AiImageDetailActivity) {
        // Returns when there are 2 or more materials, so the material preview wins; with 0 or 1
        // material the selected preset decides it.
        if (materials.size >= 2) return
        val selected = AiImageDetailActivity.getPresetsAdapter(activity).selectedPreset
        if (selected != null) {
            AiImageDetailActivity.showPreview(activity, selected.preview)
        }
    }
}
