package imgedit

/** What the photo canvas tells the editor: an edit tip to show or hide. */
interface ImgEditCallback {
    fun showUndoTips()
    fun hideUndoTips()
}
