package ai.images.repository

import com.fenvaro.ai.images.data.model.GenerationParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * One generation backend, chosen by the host through AiImageCallback.generationImpl.
 */
interface GenerationRepository {

    /** ThirdParty: the AI generation task API; TransferServer: the distributor. */
    enum class GenerationImpl { ThirdParty, TransferServer }

    /** States of the running generation task, from Idle to Success or Failed. */
    fun taskStates(): StateFlow<TaskState>

    /** True while a generation task runs. */
    fun generatingFlags(): Flow<Boolean>

    /** Runs one generation task: uploads the input photos, generates, stores the result. */
    suspend fun submit(params: GenerationParams)
}
