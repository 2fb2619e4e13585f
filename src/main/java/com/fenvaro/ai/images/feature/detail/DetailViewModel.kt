/*
 * Drives an image detail screen by turning repository flows into one-shot EnhanceEvent emissions
 * and DetailState updates, and by routing screen actions from handleIntent to the matching private
 * handler. Three collectors started in init watch task results, progress and generating flags for
 * the ViewModel's whole lifetime. Task results are forwarded only after this instance has
 * submitted a task, which the generating flag records. New submissions pass a per-day usage check
 * kept in SharedPreferences, while retries skip it. Export and enhance calls collect exportImage
 * flows and map each result variant to an event.
 */
package com.fenvaro.ai.images.feature.detail

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.Provider
import com.fenvaro.ai.images.data.model.Slot
import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import ai.images.repository.TaskState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes the Context for SharedPreferences, the SavedStateHandle for the skip flag, one repository
 * for generation and export work, and another for image details.
 */
class DetailViewModel(
    private val context: Context,
    private val savedState: SavedStateHandle,
    private val generationRepository: GenerationRepository,
    private val preferenceRepository: AiImageRepository2
) : ViewModel() {


    /**
     * 用户手动发起过图片处理
     */
    private var generating = false

    /**
     * This preferences file holds the last_usage_date and count keys read by checkDailyUsageLimit.
     */
    private val sharedPreferences = context.getSharedPreferences("ai_image_pref", Context.MODE_PRIVATE)

    /**
     * Holds only the latest screen state, so Generating, Slots, Detail and Idle overwrite one
     * another and the last writer wins.
     */
    private val enhanceState = MutableStateFlow<DetailState>(DetailState.Idle)
    val state: StateFlow<DetailState> = enhanceState.asStateFlow()

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is lost,
     * and emit suspends until every current collector has received it.
     */
    private val intentChannel = MutableSharedFlow<EnhanceEvent>()
    val eventFlow: SharedFlow<EnhanceEvent> = intentChannel.asSharedFlow()

    init {
        //1、监听生成任务结果
        viewModelScope.launch {
            // Results arriving before generating becomes true are dropped rather than queued.
            generationRepository.taskStates().collect { taskState ->
                if (generating) {
                    // Only Success and Failed produce events; every other TaskState is ignored.
                    when (taskState) {
                        is TaskState.Success -> {
                            intentChannel.emit(
                                EnhanceEvent.GenerationSuccess(
                                    taskId = taskState.taskId,
                                    originalImages = taskState.originalImages,
                                    resultImages = taskState.resultUrls
                                )
                            )
                        }

                        is TaskState.Failed -> {
                            //生成任务失败
                            intentChannel.emit(
                                EnhanceEvent.GenerationFailed(
                                    taskId = taskState.taskId,
                                    code = taskState.code,
                                    msg = taskState.msg
                                )
                            )
                        }

                        else -> {
                        }
                    }
                }
            }
        }

        //2、获取进度
        viewModelScope.launch {
            // Null progress values are skipped, so collectors see only real values.
            generationRepository.progress().collect {
                it?.let {
                    intentChannel.emit(EnhanceEvent.FakeProgressChanged(it))
                }
            }
        }

        //3、生成中标志
        viewModelScope.launch {
            generationRepository.generatingFlags().collect {
                // Each flag replaces whatever state is current, including Slots or Detail.
                enhanceState.value = DetailState.Generating(it)
            }
        }

    }

    /**
     * Only the first URL is exported, and the whole list is passed as the originals; an empty list
     * emits EnhanceFailed(-1, "UNKNOWN ERROR").
     */
    fun saveImages(imageId: Long, step: Int, images: List<String>) {
        viewModelScope.launch {
            images.firstOrNull()?.let { imageUrl ->
                generationRepository.exportImage(imageId, step, imageUrl).collect {
                    handleBatchResult(it, images)
                }
            } ?: intentChannel.emit(EnhanceEvent.EnhanceFailed(-1, "UNKNOWN ERROR"))
        }
    }

    /**
     * Same export path as saveImages, but an empty list returns without emitting anything.
     */
    fun exportImages(imageId: Long, step: Int, images: List<String>) {
        viewModelScope.launch {
            images.firstOrNull()?.let { imageUrl ->
                generationRepository.exportImage(imageId, step, imageUrl).collect {
                    handleBatchResult(it, images)
                }
            }
        }
    }

    /**
     * For example, with three input URLs a Done result emits EnhanceSuccess holding all three
     * originals and a single result URL; Loading emits nothing.
     */
    private suspend fun handleBatchResult(
        result: GenerationRepository.EnhanceResult,
        images: List<String>
    ) {
        when (result) {
            is GenerationRepository.EnhanceResult.Loading -> {

            }

            is GenerationRepository.EnhanceResult.Done -> {
                intentChannel.emit(
                    EnhanceEvent.EnhanceSuccess(
                        images, listOf(result.url)
                    )
                )
            }

            is GenerationRepository.EnhanceResult.Saved -> {
                intentChannel.emit(EnhanceEvent.OnEnhanceSuccess(result.resultImage))
            }

            is GenerationRepository.EnhanceResult.Failed -> {
                intentChannel.emit(EnhanceEvent.EnhanceFailed(result.code, result.message))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }


    /**
     * Single-image variant that wraps the one input in a list for EnhanceSuccess and maps the
     * result variants in the same way as handleBatchResult.
     */
    fun enhanceImage(imageId: Long, step: Int, image: String) {
        viewModelScope.launch {
            generationRepository.exportImage(imageId, step, image).collect {
                when (it) {
                    is GenerationRepository.EnhanceResult.Loading -> {

                    }

                    is GenerationRepository.EnhanceResult.Done -> {
                        intentChannel.emit(
                            EnhanceEvent.EnhanceSuccess(
                                listOf(image),
                                listOf(it.url)
                            )
                        )
                    }

                    is GenerationRepository.EnhanceResult.Saved -> {
                        intentChannel.emit(EnhanceEvent.OnEnhanceSuccess(it.resultImage))
                    }

                    is GenerationRepository.EnhanceResult.Failed -> {
                        intentChannel.emit(
                            EnhanceEvent.EnhanceFailed(
                                it.code,
                                it.message
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 每日计数限制
     */
    suspend fun checkDailyUsageLimit(isVip: Boolean): Pair<Boolean, Int> =
        withContext(Dispatchers.IO) {
            // Returns (allowed, count) and runs on the IO dispatcher because it reads and writes
            // preferences.
            val date = formatTodayDate()
            // Non-VIP callers are always allowed and get a count of 0 without reading preferences.
            if (!isVip) return@withContext true to 0

            // The "" default never equals a formatted date, so the first call with no stored date
            // takes the reset branch.
            val lastDate = sharedPreferences.getString("last_usage_date", "")
            var count = sharedPreferences.getInt("count", 0)
            // On a new day the count is written back as 0 through asynchronous apply() and the
            // call is allowed.
            if (date != lastDate) {
                //跨天了
                sharedPreferences.edit().apply {
                    putString("last_usage_date", date)
                    putInt("count", 0)
                }.apply()
                return@withContext true to 0
            }
            // On the same day counts 0 to 29 pass; a stored count of 30 emits GenerationFailed(-1,
            // -5, "") and returns false to 30.
            if (count < 30) {
                return@withContext true to count
            } else {
                intentChannel.emit(
                    EnhanceEvent.GenerationFailed(
                        -1L,
                        -5,
                        ""
                    )
                )
                return@withContext false to count
            }
        }

    /**
     * Formats the current date with the default locale; the day check works only because the
     * stored value comes from this same function.
     */
    fun formatTodayDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Submits a generation from a coroutine, so callers get no result; outcomes arrive later
     * through the task-state collector.
     */
    private fun startGeneration(
        imageId: Long,
        taskId: Long,
        prompt: String,
        material: String,
        images: List<String>,
        isVip: Boolean,
        consumePoints: Int,
        model: String,
        provider: Provider
    ) {
        viewModelScope.launch {
            // A retry (non-negative task id) drops the old task on IO and skips the daily limit;
            // otherwise the limit alone decides whether to submit.
            val needGenerate = if (taskId > -1) {
                withContext(Dispatchers.IO) {
                    generationRepository.deleteOldTask(taskId)
                }
                true
            } else {
                //评估每日次数
                val (allow) = checkDailyUsageLimit(isVip)
                allow
            }
            if (needGenerate) {
                val params = GenerationParams(
                    imageId,
                    prompt,
                    material,
                    images,
                    isVip,
                    consumePoints,
                    model,
                    provider
                )
                // Set before submit so that the task-state collector forwards the results of this
                // submission.
                generating = true
                generationRepository.submit(params)
            }
        }
    }


    /**
     * Writing through SavedStateHandle lets the value be restored when the ViewModel is recreated.
     */
    private fun setSkipConfirm(skip: Boolean) {
        savedState["skip_confirm"] = skip
    }

    /**
     * BEAUTY maps to a PERSON slot, while ENHANCE and SUPER_RESOLUTION map to ANY; the state
     * always becomes exactly one slot keyed by type.id.
     */
    fun setEnhanceType(type: EnhanceType) {
        val generateType = when (type) {
            EnhanceType.BEAUTY -> GenerateSlotType.PERSON
            EnhanceType.ENHANCE, EnhanceType.SUPER_RESOLUTION -> GenerateSlotType.ANY
        }

        enhanceState.value =
            DetailState.Slots(slots = listOf(Slot(type.id, generateType)))
    }

    /**
     * Keeps collecting the detail flow, so each later emission replaces the state with Detail, or
     * with Idle when the image is null.
     */
    private fun deleteImage(imageId: Long) {
        viewModelScope.launch {
            preferenceRepository.observeImageDetail(imageId).collect {
                enhanceState.value = if (it != null) {
                    DetailState.Detail(it)
                } else {
                    DetailState.Idle
                }
            }
        }
    }

    /**
     * Single entry point for screen actions; each branch either updates state, starts a coroutine
     * or writes the saved-state flag.
     */
    fun handleIntent(intent: DetailAction) {
        when (intent) {
            is DetailAction.LoadImageDetail -> {
                deleteImage(intent.imageId)
            }

            is DetailAction.SetupEnhanceSlot -> {
                setEnhanceType(intent.enhanceType)
            }

            is DetailAction.PostGenerateImageTask -> {
                startGeneration(
                    intent.imageId,
                    intent.taskId,
                    intent.prompt,
                    intent.material,
                    intent.images,
                    intent.isVip,
                    intent.consumePoints,
                    intent.model,
                    intent.provider
                )
            }

            is DetailAction.SetSkipConfirm -> {
                setSkipConfirm(intent.skip)
            }

            is DetailAction.PickTipsContinue -> {
                // Launched in a coroutine because emit suspends while collectors receive the
                // event.
                viewModelScope.launch {
                    intentChannel.emit(EnhanceEvent.PickTipsContinue)
                }
            }
        }

    }

}
