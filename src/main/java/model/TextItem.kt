package model

/** A text placed on the photo: its words, its colour and its background colour (-100: none). */
data class TextItem(val text: String, val textColor: Int, val backgroundColor: Int)
