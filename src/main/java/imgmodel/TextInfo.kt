package imgmodel

/** A text placed on the photo: its words and colour. */
data class TextInfo(val text: String, val color: Int)
