package res

/** Strings of the slideshow music list. */
object StringResIds {
    val me_download_pending_text = R.string.me_download_pending_text
}
