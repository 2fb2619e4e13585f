/*
 * Sets the tracking manager's media type and view mode both to image.
 */
package app.home

import Pc.MediaType
import Pc.ViewMode

internal suspend fun PhotoEditFragment.StartImageModeCoroutine() {
    trackingManager.setMediaType(MediaType.IMAGE)
    trackingManager.setViewMode(ViewMode.IMAGE)
}
