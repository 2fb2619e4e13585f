package com.fenvaro.collage.template.ui.home

/** Intents the home screens send to [HomeViewModel]. */
sealed interface HomeIntent {
    data object LoadTemplates : HomeIntent
    data class LoadTemplateById(val id: Long) : HomeIntent
    data class LoadCategoryTemplates(val limitPerCategory: Int) : HomeIntent
    data object Sync : HomeIntent
}
