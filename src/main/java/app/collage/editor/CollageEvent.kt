package app.collage.editor

import com.fenvaro.photo.simple.collage.model.LayoutEntity

/** A layout saved by LayoutEditorViewModel, one case per editor page. */
sealed interface CollageEvent {
    data class CollageLayoutSaved(val layout: LayoutEntity) : CollageEvent
    data class FreeLayoutSaved(val layout: LayoutEntity) : CollageEvent
    data class SplicingLayoutSaved(val layout: LayoutEntity) : CollageEvent
    data class PosterLayoutSaved(val layout: LayoutEntity) : CollageEvent
}
