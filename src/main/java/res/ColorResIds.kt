package res

/** Colours of the slideshow music list: the selected entry's name, and the others'. */
object ColorResIds {
    val me_text_common_theme = R.color.me_text_common_theme
    val me_text_main = R.color.me_text_main
}
