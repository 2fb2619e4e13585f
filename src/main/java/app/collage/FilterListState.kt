package app.collage

import android.graphics.Bitmap

/** Filter panel previews: the main photo through each filter of the list, in list order. */
sealed interface FilterListState {
    data object Loading : FilterListState
    data class Loaded(val bitmaps: List<Bitmap>) : FilterListState
}
