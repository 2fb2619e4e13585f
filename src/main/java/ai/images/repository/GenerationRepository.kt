package ai.images.repository

import android.graphics.Bitmap
import com.fenvaro.ai.images.data.model.HistoryTask
import com.fenvaro.ai.images.data.model.FakeProgress
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.remote.generation.TaskQueryResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * One generation backend, chosen by the host through AiImageCallback.generationImpl.
 */
interface GenerationRepository {

    /** ThirdParty: the AI generation task API; TransferServer: the distributor. */
    enum class GenerationImpl { ThirdParty, TransferServer }

    /** States of one on-device enhance run: Loading, then a ResolvedImage or Failed. */
    sealed interface State {
        data object Loading : State
        data class Failed(val code: Int, val msg: String) : State
    }

    // The AI screens: the detail's enhance, its retry, the history list and the result pages.

    /** States of one enhance of the detail: Loading, then a result url (Done) or picture (Saved), or Failed. */
    sealed interface EnhanceResult {
        data object Loading : EnhanceResult
        data class Done(val url: String) : EnhanceResult
        data class Saved(val resultImage: Bitmap) : EnhanceResult
        data class Failed(val code: Int, val message: String) : EnhanceResult
    }

    /** Enhances the picture at url by the action whose id is imageId; step 0 is the free super resolution. */
    fun exportImage(imageId: Long, step: Int, url: String): Flow<EnhanceResult>

    /** Drops the task row that a retry replaces. */
    suspend fun deleteOldTask(taskId: Long)

    /** The task row, as it changes. */
    fun observeTask(taskId: Long): Flow<HistoryTask?>

    /** True while some task row is unfinished. */
    fun observeContainsPendingTask(): Flow<Boolean>

    /** Brings the task rows up to date with the history that the server keeps. */
    suspend fun refresh()

    /** True while refresh runs. */
    fun observeLoading(): Flow<Boolean>

    /** States of the running generation task, from Idle to Success or Failed. */
    fun taskStates(): StateFlow<TaskState>

    /** The state of the running generation task now. */
    fun currentState(): TaskState = taskStates().value

    /** The staged progress of the running generation task; null while none runs. */
    fun progress(): Flow<FakeProgress?>

    /** True while a generation task runs. */
    fun generatingFlags(): Flow<Boolean>

    /** Runs one generation task: uploads the input photos, generates, stores the result. */
    suspend fun submit(params: GenerationParams)

    // Unfinished tasks, for the background workers (a task id is the backend's id of the task row).

    /** Asks the backend once how the task stands. */
    suspend fun getTaskResult(taskId: String): TaskQueryResult

    /** Follows an unfinished task as the running one until it ends, storing its end in its row. */
    suspend fun resumeTask(taskId: String)

    /** Posts a finished task's uploaded photos again as a new task and follows it to its end. */
    suspend fun resubmit(taskId: String)
}

/** The upscaled picture an enhance run ends with. */
class ResolvedImage(val bitmap: Bitmap) : GenerationRepository.State
