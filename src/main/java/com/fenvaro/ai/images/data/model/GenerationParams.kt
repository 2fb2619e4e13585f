package com.fenvaro.ai.images.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 生成请求参数
 */
@Parcelize
data class GenerationParams(
    val imageId: Long,
    val prompt: String,
    val material: String,
    val originalImages: List<String>,
    val isVip: Boolean = false,
    val consumePoints: Int = 0,
    val model: String = "",
    val provider: Provider,
) : Parcelable
