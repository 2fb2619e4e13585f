/*
 * On every refresh, pulls the remote history through aiImageCallback, drops records whose
 * operationType is INPAINT, converts the rest with toAiImageTaskEntity and inserts them through
 * taskDao. Prepend and append fetch nothing, and every successful call reports the end of
 * pagination, so paging past the refresh relies on local data only.
 */
package app.aihistory

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import android.content.Context
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import app.images.dao.TaskDao
import com.fenvaro.ai.images.data.model.HistoryTask

/**
 * RemoteMediator，从远程服务加载历史记录并将其保存到本地数据库。
 * 只在刷新时请求远程数据，其余加载类型直接视为已到末尾。
 */
@OptIn(ExperimentalPagingApi::class)
class HistoryRemoteMediator(
    private val context: Context,
    private val aiImageCallback: AiImageCallback,
    private val taskDao: TaskDao
) : RemoteMediator<Int, HistoryTask>() {

    override suspend fun initialize(): InitializeAction {
        // A remote refresh runs as soon as paging starts.
        return InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(loadType: LoadType, state: PagingState<Int, HistoryTask>): MediatorResult {
        try {
            when (loadType) {
                LoadType.REFRESH -> {
                    // 拉取全部远程记录，排除 INPAINT 类型后写入本地
                    val historyList = aiImageCallback.queryRemoteHistoryRecords(context,  14, 0, Int.MAX_VALUE)
                        .filter { it.operationType != "INPAINT" }
                        .map { it.toAiImageTaskEntity() }
                    taskDao.insertAll(historyList)
                }

                else -> {
                }
            }
            return MediatorResult.Success(endOfPaginationReached = true)
        } catch (e: Exception) {
            // Any exception from the query or the insert becomes MediatorResult.Error, which
            // Paging reports as this load's error state.
            return MediatorResult.Error(e)
        }
    }

    companion object

}
