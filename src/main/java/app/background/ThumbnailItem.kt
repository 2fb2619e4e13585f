package app.background

/** A background prop of the camera: its shown label and the path of its bundle. */
class ThumbnailItem(val label: String, val path: String)
