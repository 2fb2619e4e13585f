/*
 * Connects AiImageGeneratedActivity to the Activity Result API: createIntent turns a
 * GenerationRequest into the launch Intent, and parseResult turns the returned code and extras
 * into a GenerationResult.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class GenerationResultContract : ActivityResultContract<GenerationRequest, GenerationResult>() {
    override fun createIntent(
        context: Context,
        input: GenerationRequest
    ): Intent {
        // Every request field is passed through, but backMainHome is always false for launches
        // made through this contract.
        return AiImageGeneratedActivity.newInstance(
            context = context,
            imageId = input.imageId,
            categoryId = input.categoryId,
            resultImage = input.resultImage,
            materialImages = input.materialImages,
            isFromMarket = input.isFromMarket,
            createTime = input.createTime,
            categoryPreview = input.categoryPreview,
            backMainHome = false
        )
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): GenerationResult {
        // Only result code 10 carries the slot images
        val slotImages = if (resultCode == 10) {
            // If the intent or the extra is absent, the result is an empty array, never null.
            intent?.getStringArrayExtra("slot_images") ?: emptyArray()
        } else {
            emptyArray()
        }
        // The raw result code is kept, so callers can still tell other codes apart. For those
        // codes, slotImages is empty.
        return GenerationResult(resultCode, slotImages)
    }
}
