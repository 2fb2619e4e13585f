/*
 * Shows the saved path in the result view, but only while the fragment is resumed.
 */
package app.home

internal suspend fun PhotoEditFragment.UpdateStatusCoroutine(savePath: String) {
    if (isResumed) {
        binding.resultView.show(savePath, editMimeType)
    }
}
