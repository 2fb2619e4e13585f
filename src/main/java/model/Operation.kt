package model

/** One entry of the collage operation bar: view id, title string and icon drawable. */
data class Operation(val id: Int, val title: Int, val icon: Int)
