/*
 * Models a transcoding run as events: start, cancel, Float progress, failure, and success carrying
 * output path, title, mime string and an optional Uri.
 */
package com.fenvaro.editor.simple.ui

import android.net.Uri

/**
 * Being sealed, an exhaustive when over these events must cover all five cases.
 */
sealed interface TransformEvent {

    /**
     * 转码的开启事件
     */
    data object Start : TransformEvent

    /**
     * 转码取消
     */
    data object Cancel : TransformEvent

    /**
     * 进度数据
     */
    data class Progress(val progress: Float) : TransformEvent

    /**
     * 失败的事件
     */
    data object Failure : TransformEvent

    /**
     * 成功的事件,包含转码成功后的路径和自定名称
     */
    data class Success(
        val path: String,
        val title: String,
        val mime: String,
        val uri: Uri?
    ) : TransformEvent
}
