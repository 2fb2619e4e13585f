/*
 * Tasks are reached by two keys: the String taskId that the state changes and findByTaskId take,
 * and a Long id that deleteById and observeHistoryById take. Suspend members run one read or
 * write, while the Flow members and historyPagingSource feed observers and the paged history list,
 * keyed by Int.
 */
package app.images.dao

import androidx.paging.PagingSource
import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.HistoryTask
import kotlinx.coroutines.flow.Flow

/** Generation tasks and their history. Implemented by the hand-written DAO of the AI image database. */
interface TaskDao {
    suspend fun insert(task: AiImageTaskEntity): Long
    suspend fun insertAll(tasks: List<AiImageTaskEntity>)
    suspend fun resetToPending(oldTaskId: String, newTaskId: String, newCreateTime: Long)
    suspend fun markSuccess(taskId: String, resultUrls: List<String>, completeTime: Long)
    suspend fun markRecoverable(taskId: String, failCode: Int?, failMsg: String?)
    suspend fun updateTaskId(oldTaskId: String, newTaskId: String)
    suspend fun updateUploadedUrls(taskId: String, urls: List<String>)
    suspend fun markFailed(taskId: String, failCode: Int?, failMsg: String?)
    suspend fun findByTaskId(taskId: String): AiImageTaskEntity?
    suspend fun findByState(state: GenerationTaskState): List<AiImageTaskEntity>
    fun historyPagingSource(): PagingSource<Int, HistoryTask>
    suspend fun countRecoverable(): Int
    suspend fun deleteAll()
    suspend fun deleteById(id: Long)
    fun observePendingExists(since: Long): Flow<Boolean>
    fun observeHistoryById(id: Long): Flow<HistoryTask?>
    suspend fun findPendingSince(since: Long): List<AiImageTaskEntity>
    /**
     * The current time comes in as an argument, so the expiry cut-off follows the caller's clock,
     * not one read inside the implementation.
     */
    suspend fun deleteExpiredTasks(now: Long, retentionMs: Long)
    suspend fun resetOrphanedImageIds(existingImageIds: List<Long>): Int
}
