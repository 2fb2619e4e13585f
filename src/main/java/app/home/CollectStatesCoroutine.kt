/*
 * Handles each UI state the edit view model emits: flags go to both renderers, an effect records
 * the current filter and its processor type, a background applies or resets a capture preset, and
 * a sticker slides in a hint that hides after 2000 ms. How a background state is handled depends
 * on the filter that the last effect state stored.
 */
package app.home

import Fd.MediaUtils
import Pc.d_2 as ProcessorType
import android.graphics.Color
import android.view.View
import app.viewmodel.BeautyViewModel
import background.BackgroundFilter
import custombackground.CustomBackgroundFilter
import gesture.GestureFilter
import outline.PresetFilter
import yd.PhotoEditBinding

internal suspend fun PhotoEditFragment.CollectStatesCoroutine(photoEditBinding: PhotoEditBinding) {
    // Suspends while collecting, and a state type that matches no branch is ignored.
    editViewModel.uiState.collect { uiState ->
        if (uiState is BeautyViewModel.UiState.FlagState) {
            imageRenderer?.setFlag(uiState.flag)
            videoRenderer?.setFlag(uiState.flag)
        } else if (uiState is BeautyViewModel.UiState.EffectState) {
            currentProp = uiState.filter
            // Custom-background, preset and background filters use the human processor and gesture
            // filters the gesture one; anything else, including null, falls back to face.
            processorType = when (currentProp) {
                is CustomBackgroundFilter, is PresetFilter, is BackgroundFilter -> ProcessorType.FUAITYPE_HUMAN_PROCESSOR
                is GestureFilter -> ProcessorType.FUAITYPE_HANDGESTURE
                else -> ProcessorType.FUAITYPE_FACEPROCESSOR
            }
            if (uiState.filter == null) {
                // Clearing the filter also cancels the pending hint hide and hides the hint at
                // once.
                mainHandler.removeCallbacksAndMessages(null)
                binding.hintText.clearAnimation()
                binding.hintText.visibility = View.GONE
            }
        } else if (uiState is BeautyViewModel.UiState.BackgroundState) {
            if (currentProp is BackgroundFilter) {
                // Clears the preset before applying the one named from the background's label.
                cameraCapture?.applyPreset(null)
                presetName = MediaUtils.displayName(context, uiState.bgPropBean.label)
                cameraCapture?.applyPreset(presetName)
            } else {
                cameraCapture?.reset()
            }
        } else if (uiState is BeautyViewModel.UiState.StickerState) {
            cameraCapture?.reset()
            // Drops an earlier sticker's pending hide, so its 2000 ms timer cannot cut this hint
            // short.
            mainHandler.removeCallbacksAndMessages(null)
            photoEditBinding.hintText.clearAnimation()
            photoEditBinding.hintText.setTextColor(Color.WHITE)
            photoEditBinding.hintText.visibility = View.VISIBLE
            photoEditBinding.hintText.text = uiState.stickerBean.label
            // The hint starts one screen width to the right, then slides to 0 over 300 ms.
            photoEditBinding.hintText.translationX = resources.displayMetrics.widthPixels.toFloat()
            photoEditBinding.hintText.animate().translationX(0.0f).setDuration(300).start()
            val hide = hideRunnable
            mainHandler.postDelayed({
                hide()
            }, 2000)
        }
    }
}
