package com.fenvaro.collage.template.proxy

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult

/**
 * 由使用方提供的图片选择能力。
 */
interface CollageTemplateImagePicker {
    /**
     * 构建一个用于启动图片选择的 Intent，由使用方决定底层实现。
     */
    fun pickImageIntent(context: Context,
                        minCount: Int,
                        maxCount: Int,
                        multiple: Boolean,
                        filterGif: Boolean
    ): Intent

    /**
     * 从 ActivityResult 中解析出选中的图片列表。
     */
    fun pickImageResult(result: ActivityResult): List<String>?
}
