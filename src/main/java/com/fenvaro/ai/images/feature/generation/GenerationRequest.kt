package com.fenvaro.ai.images.feature.generation

/** What the detail hands the results screen (GenerationResultContract): the template, its results and inputs. */
class GenerationRequest(
    val imageId: Long,
    val categoryId: Long,
    val resultImage: Array<String>,
    val materialImages: Array<String>,
    val isFromMarket: Boolean,
    val createTime: Long,
    val categoryPreview: String,
)

/** What the results screen hands back: its result code and, for code 10, the slot images to pick again. */
class GenerationResult(val code: Int, val paths: Array<String>)
