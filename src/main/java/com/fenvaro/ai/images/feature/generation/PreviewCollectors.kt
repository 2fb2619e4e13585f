package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts six sibling collectors in this scope; they run concurrently and are all cancelled with
 * the scope.
 */
internal fun CoroutineScope.launchPreviewCollectors(activity: AiImageGeneratedActivity) {
    launch { promptCollectionJob(activity) }
    launch { previewLoader(activity) }
    launch { categorySelectionCollector(activity) }
    launch { uiStateCollector(activity) }
    launch { detailStateCollector(activity) }
    launch { finishCollector(activity) }
}
