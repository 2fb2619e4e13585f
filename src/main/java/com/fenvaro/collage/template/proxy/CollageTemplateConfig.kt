package com.fenvaro.collage.template.proxy

import android.app.Activity

/**
 * 应用侧注入的配置。
 */
interface CollageTemplateConfig {
    /**
     * 返回首页时的回调。
     */
    fun actionToHome(activity: Activity)

    /**
     * 可选的导出目录名，默认为 null。
     */
    fun exportFolderName(): String? = null
}
