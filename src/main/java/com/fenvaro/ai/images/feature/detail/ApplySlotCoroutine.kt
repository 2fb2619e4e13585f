package com.fenvaro.ai.images.feature.detail

import fenvaro.gallery.selector.data.MediaItem
import res.ResourceIds

// Checks the picked image and, if accepted, puts it into the slot that is waiting for a pick.
internal suspend fun applySlotCoroutine(activity: AiImageDetailActivity, item: Pair<*, List<MediaItem>>) {
    // Only the first picked item is checked and used. A missing image saver gives null, which
    // counts as a failed check.
    var validationResult: Boolean? = AiImageDetailActivity.getImageSaver(activity)?.isValidFaceImage(item.second[0].path)
    if (validationResult == true) {
        AiImageDetailActivity.getSlotsAdapter(activity).setImagePath(item.second[0].path, AiImageDetailActivity.getSlotPickPosition(activity))
        // -1 means no slot waits for a pick. On failure the position is kept, so the next pick
        // fills the same slot.
        AiImageDetailActivity.setSlotPickPosition(activity, -1)
    } else {
        android.widget.Toast.makeText(activity, ResourceIds.validationFailed, android.widget.Toast.LENGTH_SHORT).show()
    }
}
