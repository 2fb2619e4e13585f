/*
 * Publishes one GenerationState stream that two sources write to. The pending-task flag from the
 * repository is collected from construction. The image detail stream starts when it is requested.
 * Both assign to the same value, so the latest emission from either source replaces whatever the
 * other one wrote.
 */
package com.fenvaro.ai.images.feature.generation

import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GenerationViewModel3(
    application: Application,
    private val generationRepository: GenerationRepository,
    private val preferenceRepository: AiImageRepository2,
) : AndroidViewModel(application) {
    /**
     * Stays Loading until either the pending-task flow or a detail stream emits.
     */
    private val mutableUiState = MutableStateFlow<GenerationState>(GenerationState.Loading)
    val uiState: StateFlow<GenerationState> =
        mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            generationRepository.observeContainsPendingTask()
                .collect { containsTask ->
                    mutableUiState.emit(GenerationState.ContainsPendingTask(containsTask))
                }
        }
    }

    fun onIntent(intent: ImageLoadEvent) {
        when (intent) {
            is ImageLoadEvent.LoadImageDetail -> {
                loadImageDetail(intent.imageId)
            }
        }
    }

    fun loadImageDetail(imageId:Long){
        // Each call launches its own collector in viewModelScope. That collector keeps running
        // until the ViewModel is cleared.
        viewModelScope.launch {
            preferenceRepository.observeImageDetail(imageId)
                .collect { detail ->
                    mutableUiState.value =
                        if (detail != null) {
                            GenerationState.Successful(detail)
                        } else {
                            GenerationState.Failed
                        }
                }
        }
    }

}
