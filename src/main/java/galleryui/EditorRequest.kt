package galleryui

/** The gallery's requests to the photo editor, with the request code its result comes back under. */
enum class EditorRequest(private val code: Int) {
    EDIT(0x100);

    fun requestCode(): Int = code
}
