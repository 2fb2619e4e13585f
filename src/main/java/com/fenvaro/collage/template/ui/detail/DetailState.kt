package com.fenvaro.collage.template.ui.detail

import app.collage.CollageTemplate

/** The template shown on the detail page. */
sealed interface TemplateState {
    data object Loading : TemplateState
    data class Ready(val template: CollageTemplate) : TemplateState
    data class Error(val message: String) : TemplateState
}

/** Intents the detail page sends to [TemplateDetailViewModel]. */
sealed interface DetailIntent {
    data object Dismiss : DetailIntent
    data class ApplyTemplate(val template: CollageTemplate) : DetailIntent
}
