/*
 * Checks the media items chosen for generation slots and copies their paths into slotImages. It
 * then either returns the paths as the activity result and finishes, or shows a toast. Items are
 * matched to slots by index through the activity's slot types. Person slots need the image loader
 * to accept the path as a face image. allValid is shared with the caller and is only ever set to
 * false here.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.Intent
import android.widget.Toast
import resources.StringIds
import fenvaro.gallery.selector.data.MediaItem
import com.fenvaro.ai.images.data.model.GenerateSlotType
import kotlin.jvm.internal.Ref

class SlotImageLoader(
    private val pair: Pair<*, List<MediaItem>>,
    private val activity: AiImageGeneratedActivity,
    private val slotImages: Array<String>,
    private val allValid: Ref.BooleanRef
) {

    suspend fun load() {
        // The slot-type list and slotImages must each have at least as many entries as there are
        // items, or indexing throws.
        pair.second.forEachIndexed { index, item ->
            val slotType = AiImageGeneratedActivity.getSlotTypes(activity)[index]
            if (slotType == GenerateSlotType.PERSON.code) {
                // A missing loader yields null, which counts as an invalid face image.
                val isValid = AiImageGeneratedActivity.getImageLoader(activity)
                    ?.isValidFaceImage(item.path)
                if (isValid == true) {
                    slotImages[index] = item.path
                } else {
                    allValid.element = false
                }
            } else {
                slotImages[index] = item.path
            }
        }

        // One rejected person slot blocks the result, but paths already written stay in
        // slotImages.
        if (allValid.element) {
            val intent = Intent().apply {
                putExtra("slot_images", slotImages)
            }
            // The paths go back under the "slot_images" extra with result code 10.
            activity.setResult(10, intent)
            activity.finish()
        } else {
            Toast.makeText(
                activity,
                StringIds.invalid_slot_image,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
