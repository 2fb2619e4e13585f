/*
 * Turns screen intents into either a new selection state or one-off effects for the screen to act
 * on. Selecting an image replaces uiState at once, while generation and detail requests leave the
 * state unchanged and go out on commandFlow.
 */
package com.fenvaro.ai.images.feature.generation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GenerationViewModel : ViewModel() {
    private val _state = MutableStateFlow<ImageListState>(ImageListState.Selection(-1L, -1L, -1L, -1L))
    val uiState = _state.asStateFlow()

    /**
     * With no replay and no buffer, an effect emitted while nothing collects commandFlow is
     * dropped, so the screen must be collecting before it sends requests.
     */
    private val _commandFlow = MutableSharedFlow<GenerationEffect>()
    val commandFlow = _commandFlow.asSharedFlow()

    fun handleIntent(intent: GenerationIntent2) {
        when (intent) {
            is GenerationIntent2.SelectImage -> {
                // Set directly, without a coroutine, so readers of uiState see the new selection
                // as soon as handleIntent returns.
                _state.value = ImageListState.Selection(
                    intent.categoryId,
                    intent.imageId,
                    intent.presetId,
                    intent.materialId
                )
            }

            is GenerationIntent2.RequestGenerateImages -> {
                // emit can suspend while a collector is busy, so it runs in viewModelScope, which
                // cancels a pending emit once the ViewModel is cleared.
                viewModelScope.launch {
                    _commandFlow.emit(
                        GenerationEffect.GenerateImages(
                            intent.categoryId,
                            intent.imageId,
                            intent.preset,
                            intent.material,
                            intent.points,
                            intent.model,
                            intent.provider,
                        )
                    )
                }
            }

            is GenerationIntent2.NavigateToDetail -> {
                viewModelScope.launch {
                    _commandFlow.emit(
                        GenerationEffect.NavigateToDetail(
                            intent.categoryId,
                            intent.imageId,
                            intent.title
                        )
                    )
                }
            }
        }
    }
}
