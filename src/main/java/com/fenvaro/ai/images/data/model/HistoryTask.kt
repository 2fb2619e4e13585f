/*
 * Records one generation task with its prompt, inputs, results and failure details. A DiffUtil
 * callback matches list rows by taskId and compares only selected fields. Helper methods localize
 * the template title and check how old the task is against the current clock.
 */
package com.fenvaro.ai.images.data.model

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.util.getLocalizedString

/**
 * 历史任务记录
 */
data class HistoryTask(
    val id: Long = 0,
    val taskId: String,
    val imageId: Long = -1,
    val state: GenerationTaskState,
    val prompt: String,
    val aspectRatio: String,
    val originalImages: List<String>,
    val uploadedUrls: List<String>,
    val createTime: Long,
    val completeTime: Long = 0,
    val resultUrls: List<String> = emptyList(),
    val failCode: Int?,
    val failMsg: String?,
    val templateThumb: String?,
    val titleDefault:String?,
    val titleKey:String?,
    val points:Int = 0,
    val model:String = "",
    /** 处理此任务使用的引擎 */
    val provider: Provider = Provider.SELF,
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HistoryTask>() {
            // Identity rests on taskId alone, so rows with equal taskId are treated as the same
            // item even if id differs.
            override fun areItemsTheSame(oldItem: HistoryTask, newItem: HistoryTask) = oldItem.taskId == newItem.taskId
            // Only these fields are compared, so changes to prompt, points, model, provider or
            // failure details do not count as a content change.
            override fun areContentsTheSame(oldItem: HistoryTask, newItem: HistoryTask) =
                oldItem.imageId == newItem.imageId
                        && oldItem.state == newItem.state
                        && oldItem.resultUrls == newItem.resultUrls
                        && oldItem.templateThumb == newItem.templateThumb
                        && oldItem.completeTime == newItem.completeTime
                        && oldItem.titleDefault == newItem.titleDefault
                        && oldItem.titleKey == newItem.titleKey
        }
    }

    /**
     * 获取本地化后的模板标题
     */
    fun getLocalizedTitle(context: Context): String {
        // The key and the default must both be non-empty, or an empty string is returned without a
        // lookup.
        return if (!titleKey.isNullOrEmpty() && !titleDefault.isNullOrEmpty()) {
            context.getLocalizedString(titleKey, titleDefault)
        } else {
            ""
        }
    }

    /** 创建超过 72 小时视为上传已过期 */
    fun isUploadExpired(now: Long = System.currentTimeMillis()): Boolean =
        now - createTime > 72 * 60 * 60 * 1000L

    /** 成功任务完成 288 小时后视为即将过期 */
    fun isTaskExpiringSoon(): Boolean {
        // Tasks that did not succeed never report expiry, so a default completeTime of 0 is never
        // measured.
        if (state != GenerationTaskState.SUCCESS) return false
        val elapsed = System.currentTimeMillis() - completeTime
        // 288 hours is 12 days (1,036,800,000 ms), and the check is inclusive at exactly that age.
        val threshold = 288 * 60 * 60 * 1000L
        return elapsed >= threshold
    }
}
