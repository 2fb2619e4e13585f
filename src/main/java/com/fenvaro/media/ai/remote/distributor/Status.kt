package com.fenvaro.media.ai.remote.distributor

/**
 * @ClassName Status
 */
enum class Status {
    /**
     * Constants are declared in lifecycle order, and ordinal() follows this declaration order.
     */
    PENDING, // 等待中或正在查询
    PROCESSING, // 任务处理中
    COMPLETED, // 任务完成
    ERROR // 任务失败
}
