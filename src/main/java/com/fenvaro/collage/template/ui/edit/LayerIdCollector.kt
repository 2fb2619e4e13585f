/*
 * Compares the layer ids in each emitted bitmap map with the previous set, and asks the layers
 * adapter to refresh only ids that were not there before.
 */
package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class LayerIdCollector(
        private val activity: CollageTemplateEditActivity,
        private val layerIdsRef: Ref.ObjectRef<Set<Int>>,
    ) : FlowCollector<Map<Int, *>> {
        /** 对比新旧图层 ID 集合，对新增图层通知适配器刷新 */
        suspend fun applyLayerIds(newKeys: Map<Int, *>) {
            // Example: previous {1,2} and new keys {2,3} refresh only 3; removed ids are not
            // notified.
            val newIds = newKeys.keys - layerIdsRef.element
            for (id in newIds) {
                activity.layersAdapter.notifyLayerChangedById(id)
            }
            layerIdsRef.element = newKeys.keys
        }

        override suspend fun emit(value: Map<Int, *>) {
            applyLayerIds(value)
        }
    }
