/*
 * Turns a GenerateImages effect into a PostGenerateImageTask intent on the generation view model,
 * and ignores every other effect. Before posting, it shows the generating dialog and saves the
 * effect's image and category ids on the activity. It also saves the preset and material ids that
 * will be used. UiStateHandler reads these saved values when a GenerationSuccess arrives, so they
 * must be set before the task is posted.
 */
package com.fenvaro.ai.images.feature.generation

import app.imagegen.ui.AiImageGeneratingDialog
import kotlinx.coroutines.flow.FlowCollector

class DetailStateHandler(
    private val activity: AiImageGeneratedActivity
) : FlowCollector<GenerationEffect> {

    override suspend fun emit(value: GenerationEffect) {
        handleDetailState(value)
    }

    private suspend fun handleDetailState(effect: GenerationEffect) {
        if (effect is GenerationEffect.GenerateImages) {
            AiImageGeneratingDialog.showExternallyDriven(activity.supportFragmentManager)
            AiImageGeneratedActivity.setImageId(activity, effect.imageId)
            AiImageGeneratedActivity.setCategoryId(activity, effect.categoryId)
            // The prompt is the selected image URL unless the effect carries a preset, in which
            // case the preset's prompt replaces it.
            var prompt = AiImageGeneratedActivity.getSelectedImageUrl(activity)
            val presetId: Long
            if (effect.preset == null) {
                presetId = AiImageGeneratedActivity.getPresetId(activity)
            } else {
                presetId = effect.preset.id
                prompt = effect.preset.prompt
            }
            val materialId: Long
            var replacingUrl = ""
            if (effect.material == null) {
                materialId = AiImageGeneratedActivity.getMaterialId(activity)
            } else {
                materialId = effect.material.id
                // The two strings are joined with no separator added, so resourcesUrl "base/" plus
                // path "m/1.png" gives "base/m/1.png".
                replacingUrl =
                    AiImageGeneratedActivity.getAiImageCallback(activity).resourcesUrl + effect.material.path
            }
            // These preview ids are stored apart from the activity's own preset and material ids.
            // Appended result images are tagged with the ids used to generate them.
            AiImageGeneratedActivity.setPreviewPresetId(activity, presetId)
            AiImageGeneratedActivity.setPreviewMaterialId(activity, materialId)
            AiImageGeneratedActivity.getGenerationViewModelOf(activity).handleIntent(
                GenerationIntent.PostGenerateImageTask(
                    AiImageGeneratedActivity.getTaskId(activity),
                    effect.imageId,
                    prompt,
                    replacingUrl,
                    AiImageGeneratedActivity.getOriginalImageUrls(activity),
                    AiImageGeneratedActivity.getReferenceViewModelOf(activity).isVip(),
                    effect.points,
                    effect.model,
                    effect.provider
                )
            )
        }
    }
}
