package res

/** Drawables of the slideshow editor's timeline, ratio menu and music list. */
object DrawableIds {
    val ratio11 = R.drawable.ic_canvas_1_1
    val ratio916 = R.drawable.ic_canvas_9_16
    val ratio169 = R.drawable.ic_canvas_16_9
    val ratio34 = R.drawable.ic_canvas_3_4
    val ratio43 = R.drawable.ic_canvas_4_3
    val imageIcon = R.drawable.slideshow_image_icon
    val videoIcon = R.drawable.slideshow_video_icon
    val me_music_icon = R.drawable.music_placeholder
    val me_music_placeholder = R.drawable.slideshow_music_none
    val me_music_add = R.drawable.slideshow_music_add
    val me_music_options_shape = R.drawable.slideshow_music_options
    val me_bg_photo_music_select = R.drawable.slideshow_music_selected
    val me_bg_photo_music_add = R.drawable.slideshow_music_selected
    // The AI history task screen's up arrow.
    val backArrow = R.drawable.ic_back
}
