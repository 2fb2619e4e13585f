package res

/** Layouts of the slideshow editor's panels. */
object LayoutIds {
    val canvasRatioPicker = R.layout.canvas_ratio_picker
    val mediaItem = R.layout.slideshow_media_item
    val me_music_item = R.layout.me_music_item
}
