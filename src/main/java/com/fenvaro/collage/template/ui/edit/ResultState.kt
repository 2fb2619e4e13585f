/*
 * Represents loading an editable layout as in progress, success carrying the layout, or error with
 * an optional message.
 */
package com.fenvaro.collage.template.ui.edit

import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout

sealed interface ResultState {
    data object Loading : ResultState
    data class Success(val layout: CollageTemplateEditableLayout) : ResultState
    data class Error(val message: String?) : ResultState
}
