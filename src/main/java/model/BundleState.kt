package model

/**
 * Where a makeup combination bundle stands: none, bundled locally, remote only, downloading or
 * downloaded. Stored by constant name.
 */
enum class BundleState {
    STATE_NONE,
    STATE_LOCAL,
    STATE_REMOTE,
    STATE_DOWNLOADING,
    STATE_DOWNLOADED
}
