/*
 * Updates the screen from generation events. On success, it closes the generating dialog and
 * appends the results to the preview list, tagged with the ids DetailStateHandler saved before
 * posting the task. It then selects and loads the first new image. On failure, it keeps the task
 * id, closes the dialog and shows a toast chosen by the error code. Progress events only move the
 * dialog's progress bar.
 */
package com.fenvaro.ai.images.feature.generation

import android.widget.Toast
import app.imagegen.ui.AiImageGeneratingDialog
import res.R
import kotlinx.coroutines.flow.FlowCollector

class UiStateHandler(
    private val activity: AiImageGeneratedActivity
) : FlowCollector<GenerationEvent> {

    override suspend fun emit(value: GenerationEvent) {
        handleUiState(value)
    }

    private suspend fun handleUiState(event: GenerationEvent) {
        when (event) {
            is GenerationEvent.GenerationSuccess -> {
                AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                AiImageGeneratedActivity.getGenerationViewModelOf(activity).handleIntent(
                    GenerationIntent.SetSkipConfirm(skip = false)
                )
                val adapter = AiImageGeneratedActivity.getPreviewAdapter(activity)
                // The count is read before appending, so it is the index of the first new image:
                // with 3 items and 2 results, position 3 is selected.
                val selectedPos = adapter.itemCount
                // PreviewAdapter's parameters stand in this order: category, image, preset, material, compare.
                adapter.appendImages(
                    event.resultImages,
                    AiImageGeneratedActivity.getCategoryId(activity),
                    AiImageGeneratedActivity.getImageId(activity),
                    AiImageGeneratedActivity.getPreviewPresetId(activity),
                    AiImageGeneratedActivity.getPreviewMaterialId(activity),
                    event.originalImages.size == 1
                )
                adapter.setSelectedPosition(selectedPos)
                // Once the list holds more than two items, the preview list's height is set to the
                // dimen_250 offset; with fewer items the height is left as it is.
                if (adapter.itemCount > 2) {
                    val binding = AiImageGeneratedActivity.getBinding(activity)
                    binding.previewRecyclerView.run {
                        val height = activity.resources.getDimensionPixelOffset(
                            R.dimen.dimen_250
                        )
                        val params = layoutParams
                        params.height = height
                        layoutParams = params
                    }
                }
                AiImageGeneratedActivity.updateArrowVisibility(activity, adapter.itemCount)
                AiImageGeneratedActivity.refreshNavigationState(activity)
                AiImageGeneratedActivity.getBinding(activity).apply {
                    // This runs after setSelectedPosition, so getSelectedUrl returns the URL of
                    // the first appended image, and that image is scrolled to and loaded.
                    previewRecyclerView.scrollToPosition(selectedPos)
                    AiImageGeneratedActivity.refreshPreviewState(activity)
                    val url = adapter.getSelectedUrl()
                    AiImageGeneratedActivity.loadPreviewImage(
                        activity, url, true
                    )
                }
            }

            is GenerationEvent.GenerationFailed -> {
                // The failed task's id is saved on the activity, so the next PostGenerateImageTask
                // that DetailStateHandler builds uses it.
                AiImageGeneratedActivity.setTaskId(activity, event.taskId)
                AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                // Codes -5, -4 and -2 each map to their own message, and any other code shows the
                // generic failure message. Only -5 also turns skip-confirm off again, as a success
                // does.
                val resId = when (event.code) {
                    -5 -> {
                        AiImageGeneratedActivity.getGenerationViewModelOf(activity).handleIntent(
                            GenerationIntent.SetSkipConfirm(skip = false)
                        )
                        R.string.quota_exceeded_tips
                    }

                    -4 -> R.string.quota_exceeded_32
                    -2 -> R.string.no_ai_points_tip
                    else -> R.string.generate_images_failed
                }
                Toast.makeText(activity, resId, Toast.LENGTH_LONG).show()
            }

            is GenerationEvent.FakeProgressChanged -> {
                // The dialog shows the progress value exactly as the event carries it.
                AiImageGeneratingDialog.updateProgress(
                    activity.supportFragmentManager,
                    event.fakeProgress
                )
            }
        }
    }
}
