package res

/** Styles of the slideshow editor's dialogs. */
object StyleIds {
    val removeMarkerDialogStyle = R.style.RemoveMarkerDialog
}
