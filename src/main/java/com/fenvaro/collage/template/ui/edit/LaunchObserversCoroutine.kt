package com.fenvaro.collage.template.ui.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 启动所有观察者协程
 */
internal fun CoroutineScope.launchObservers(activity: CollageTemplateEditActivity) {
    // 1. 监听布局更新事件
    launch { activity.observeLayoutUpdates() }

    // 2. 监听导出快照事件
    launch { activity.observeExportResult() }

    // 3. 监听底部图层/画布返回菜单的显示状态
    launch { activity.observeToolbarState() }

    // 4. 监听图层数据
    launch { activity.observeLayerIds() }

    // 5. 监听图层选中状态 (the layer operations bar follows the selection; no image-edit config
    // of the host takes the selection here)
    launch {
        // collect suspends this coroutine while the flow runs, so each observer needs its own
        // launch.
        activity.viewModel.selectedPlaceholderId.collect(LayerSelectionCollector(activity))
    }

    // 6. 回首页 (the export progress dialog's finish)
    launch {
        activity.helperViewModel.finishEvents.collect {
            // A null proxy or config drops the home event.
            activity.configProxy?.collageTemplateConfig?.actionToHome(activity)
        }
    }
}
