/*
 * Collects layer bitmap maps with a LayerIdCollector whose shared reference starts empty, so every
 * id in the first emission counts as new and gets refreshed.
 */
package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class LayerIdsLauncher(
        private val activity: CollageTemplateEditActivity,
    ) {
        suspend operator fun CoroutineScope.invoke() {
            val layerIdsRef = Ref.ObjectRef<Set<Int>>().apply { element = emptySet() }
            activity.viewModel.layerBitmaps.collect(LayerIdCollector(activity, layerIdsRef))
        }
    }
