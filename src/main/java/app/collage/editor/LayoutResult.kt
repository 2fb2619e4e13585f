package app.collage.editor

import com.fenvaro.photo.simple.collage.model.LayoutEntity

/** Outcome of loading layouts: nothing loaded yet, the layouts, or the error. */
sealed interface LayoutResult {
    data object LayoutStateHolder : LayoutResult
    data class LayoutResultSuccess(val layouts: List<LayoutEntity>) : LayoutResult
    data class LayoutResultError(val error: Throwable) : LayoutResult
}
