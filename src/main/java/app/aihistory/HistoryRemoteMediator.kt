package app.aihistory

import T1.F_2
import T1.g0_2
import T1.k0_2
import android.content.Context
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import app.images.dao.TaskDao
import app.images.dao.TaskEntity

/**
 * RemoteMediator，从远程服务加载历史记录并将其保存到本地数据库。
 * 只在刷新时请求远程数据，其余加载类型直接视为已到末尾。
 */
class HistoryRemoteMediator(
    private val context: Context,
    private val aiImageCallback: AiImageCallback,
    private val taskDao: TaskDao
) : k0_2<Int, TaskEntity>() {

    override suspend fun a(): k0_2.a_2 {
        // The remote fetch runs as soon as paging starts, not only on a later refresh.
        return k0_2.a_2.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun b(loadType: F_2, state: g0_2<Int, TaskEntity>): k0_2.b_2 {
        try {
            when (loadType) {
                F_2.REFRESH -> {
                    // 拉取全部远程记录，排除 INPAINT 类型后写入本地
                    val historyList = aiImageCallback.queryRemoteHistoryRecords(context,  14, 0, Int.MAX_VALUE)
                        .filter { it.operationType != "INPAINT" }
                        .map { it.toAiImageTaskEntity() }
                    // Only REFRESH writes to the database; other load types insert nothing.
                    taskDao.insertAll(historyList)
                }

                else -> {
                }
            }
            // Every successful call, whatever the load type, reports the end of pagination.
            return k0_2.b_2.b_3(true)
        } catch (e: Exception) {
            // A failure returns an error result instead of propagating.
            return k0_2.b_2.a_2(e)
        }
    }

    companion object

}
