/*
 * Three sealed states for the template home screens. Each is either empty or carries its loaded
 * data, so a when over any of them needs only two branches.
 */
package com.fenvaro.collage.template.ui.home

import androidx.paging.PagingData
import app.collage.CategoryWithTemplates
import app.collage.CollageTemplate
import app.collage.CollageTemplateCategory

/** Paged templates of one category. */
sealed interface HomeState {
    /**
     * Covers the time before templates arrive, since there is no separate loading state.
     */
    data object Empty : HomeState
    data class TemplatesLoaded(val templates: PagingData<CollageTemplate>) : HomeState
}

/** The category tabs. */
sealed interface CategoryState {
    data object Empty : CategoryState
    data class Success(val categories: List<CollageTemplateCategory>) : CategoryState
}

/** Every category with its first templates. */
sealed interface CategoryTemplatesState {
    data object Empty : CategoryTemplatesState
    data class Loaded(val categories: List<CategoryWithTemplates>) : CategoryTemplatesState
}
