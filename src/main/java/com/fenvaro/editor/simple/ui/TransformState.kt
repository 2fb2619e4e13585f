package com.fenvaro.editor.simple.ui

/**
 * 转码结果状态，有三种：
 *  成功， 包含了输出文件路径和音视频信息
 *  失败，无任何额外的数据
 *  Loading， 初始状态，无任何额外的数据
 */
sealed interface TransformState {
    data object Error : TransformState
    data object Loading : TransformState

    /**
     * mimeType is an Int here, unlike the String mime in TransformEvent.Success.
     */
    data class Success(
        val path: String,
        val mimeType: Int,
        // video resolution
        val width: Int,
        val height: Int,
        // 视频画面的角度
        val rotate: Int
    ) : TransformState
}
