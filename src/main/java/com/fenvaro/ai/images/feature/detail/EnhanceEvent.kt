/*
 * Lists the outcomes that an enhancement or generation run can report: progress updates, success
 * with original and result images, and failure with a code and message.
 */
package com.fenvaro.ai.images.feature.detail

import android.graphics.Bitmap
import com.fenvaro.ai.images.data.model.FakeProgress

sealed interface EnhanceEvent {
    data class FakeProgressChanged(val fakeProgress: FakeProgress) : EnhanceEvent
    data class EnhanceSuccess(val originalImages: List<Any>, val resultImages: List<Any>): EnhanceEvent
    data class EnhanceFailed(val code: Int, val msg: String) : EnhanceEvent
    data class OnEnhanceSuccess(val resultImages: Bitmap) : EnhanceEvent
    /**
     * Generation results carry a taskId, the same kind of ID that PostGenerateImageTask takes.
     */
    data class GenerationSuccess(val taskId: Long, val originalImages: List<Any>, val resultImages: List<Any>) : EnhanceEvent
    data class GenerationFailed(val taskId: Long,val code: Int, val msg: String) : EnhanceEvent
    data object PickTipsContinue : EnhanceEvent
}
