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

    // 5. 监听图层选中状态，同步到 Image 模块
    launch {
        // collect suspends this coroutine while the flow runs, so each observer needs its own
        // launch.
        activity.getViewModel().selectedLayerId().collect { layerId ->
            // 选中画布（没有任何图层被选中）
            val isCollageSelected = layerId == CollageTemplateEditViewModel.NO_LAYER
            // True only for NO_LAYER; a null proxy or config skips the sync.
            activity.getConfigProxy()?.getImageEditConfig()?.setImageSelected(isCollageSelected)
        }
    }

    // 6. 回首页
    launch {
        activity.getHelperViewModel().homeEvents().collect {
            // A null proxy or config drops the home event.
            activity.getConfigProxy()?.getCollageTemplateConfig()?.actionToHome(activity)
        }
    }
}
