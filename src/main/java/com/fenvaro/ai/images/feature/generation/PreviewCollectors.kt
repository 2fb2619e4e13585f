/*
 * Launches six sibling coroutines in the receiver scope, each running one collector or loader
 * built from the same activity, so cancelling the scope stops them all.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchPreviewCollectors(activity: AiImageGeneratedActivity) {
    launch { PromptCollectionJob(activity).run() }
    launch { PreviewLoader(activity)(this) }
    launch { CategorySelectionCollector(activity)(this) }
    launch { UiStateCollector(activity)(this) }
    launch { DetailStateCollector(activity)(this) }
    launch { FinishCollector(activity)(this) }
}
