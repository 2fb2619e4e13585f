/*
 * Exposes one collage template and its resource download to a screen as three state flows.
 * Construction starts observing the template by id, and a missing template becomes an error state.
 * Applying a template collects the repository's download flow and mirrors every state into state.
 * Completion or failure also becomes an event that stays set until it is dismissed. Intents from
 * the screen route to these two actions.
 */
package com.fenvaro.collage.template.ui.detail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.collage.CollageTemplate
import app.collage.di.CollageModule
import app.template2.TemplateRepository
import download.DownloadEvent
import download.DownloadState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TemplateDetailViewModel(
    application: Application,
    templateId: Long
) : ViewModel() {
    private val repository: TemplateRepository = CollageModule.getCollageRepository(application)

    private val templateFlow = MutableStateFlow<TemplateState>(TemplateState.Loading)
    val template: StateFlow<TemplateState> = templateFlow

    private val stateFlow = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val state: StateFlow<DownloadState> = stateFlow

    /**
     * Null means there is nothing to show; it is set only on a Completed or Failed download and
     * cleared by dismissDialog.
     */
    private val eventsFlow = MutableStateFlow<DownloadEvent?>(null)
    val events: StateFlow<DownloadEvent?> = eventsFlow

    init {
        loadTemplate(templateId)
    }

    fun dismissDialog() {
        eventsFlow.value = null
    }

    fun applyTemplate(template: CollageTemplate) {
        viewModelScope.launch {
            repository.downloadResource(
                template.identity,
                template.resource,
                template.hash
            )
                .collect { state ->
                    stateFlow.value = state
                    // Progress and other states update state only, so events changes only when a
                    // download ends.
                    when (state) {
                        is DownloadState.Completed -> eventsFlow.value =
                            DownloadEvent.Success(state.path)

                        is DownloadState.Failed -> eventsFlow.value =
                            DownloadEvent.Failed(state.throwable)

                        else -> {}
                    }
                }
        }
    }

    fun handleIntent(intent: DetailIntent) {
        when (intent) {
            is DetailIntent.Dismiss -> dismissDialog()
            is DetailIntent.ApplyTemplate -> applyTemplate(intent.template)
        }
    }

    fun loadTemplate(templateId: Long) {
        viewModelScope.launch {
            repository.observeCategoryById(templateId).collect {
                // A null emission, when no template matches the id, yields Error instead of
                // leaving the screen in Loading.
                templateFlow.value = it?.let {
                    TemplateState.Ready(it)
                } ?: TemplateState.Error("Template not exist")
            }
        }
    }

    class Factory(
        private val application: Application,
        private val templateId: Long
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Builds this view model with the stored application and id, whatever modelClass is
         * passed.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TemplateDetailViewModel(application, templateId) as T
        }
    }
}
