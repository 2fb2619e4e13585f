package ui

/** Intent extra keys of the VIP billing screen. */
object ExtraKeys {
    const val position = "position"
}
