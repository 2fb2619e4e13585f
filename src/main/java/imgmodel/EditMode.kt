package imgmodel

/** What a touch on the photo canvas does: nothing, draw, or paint mosaic. */
enum class EditMode { NONE, DOODLE, MOSAIC }
