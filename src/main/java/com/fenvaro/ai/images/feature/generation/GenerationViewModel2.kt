/*
 * Turns user intents into generation work and category queries, and turns repository task and
 * progress streams into one-off events. Two collectors start at construction: one forwards Failed
 * and Success task states as events once a generation has been started here, and one forwards
 * non-null progress values. Query intents start repository flows whose emissions are folded into
 * the single GenerationUiState exposed as state. A VIP success also bumps a counter in shared
 * preferences, and the skip-confirm flag is stored in the SavedStateHandle.
 */
package com.fenvaro.ai.images.feature.generation

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.vip.BillingStore
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.Provider
import ai.images.repository.AiImageRepository2
import ai.images.repository.GenerationRepository
import ai.images.repository.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class GenerationViewModel2(
    application: Application,
    private val savedState: SavedStateHandle,
    private val repository: GenerationRepository,
    private val preferenceRepository: AiImageRepository2,
) : AndroidViewModel(application) {

    /**
     * Private preferences file whose "count" entry is raised by one for each forwarded success
     * while the user is VIP.
     */
    private val preferences =
        application.getSharedPreferences("ai_image_pref", Context.MODE_PRIVATE)

    // Task results are only forwarded once a generation has been started from this view model.
    private var ready = false
    private val mutableState = MutableStateFlow(GenerationUiState())
    val state: StateFlow<GenerationUiState> = mutableState.asStateFlow()

    /**
     * Built with no replay or buffer, so an event emitted while nothing collects is lost, and emit
     * suspends until every current collector has taken it.
     */
    private val mutableEvents = MutableSharedFlow<GenerationEvent>()
    val events: SharedFlow<GenerationEvent> = mutableEvents.asSharedFlow()

    /**
     * A new shuffle is made for each emission, so the same stored list can reach the UI in a
     * different order each time.
     */
    val settings: Flow<List<Category>> =
        SettingsStateFlow(preferenceRepository.observeCategories())

    init {
        // This collector runs for the whole life of the view model; Idle and any other state are
        // ignored.
        viewModelScope.launch {
            repository.taskStates().collect { task ->
                when (task) {
                    is TaskState.Idle -> Unit
                    is TaskState.Failed -> if (ready) {
                        mutableEvents.emit(
                            GenerationEvent.GenerationFailed(
                                task.taskId,
                                task.code,
                                task.msg
                            )
                        )
                    }

                    is TaskState.Success -> if (ready) {
                        mutableEvents.emit(
                            GenerationEvent.GenerationSuccess(
                                task.originalImages,
                                task.resultUrls
                            )
                        )
                        // The count is read, then written back plus one: a missing key reads as 0,
                        // so the first VIP success stores 1 and a stored 3 becomes 4.
                        if (BillingStore.instance.isVip()) {
                            val count = preferences.getInt("count", 0)
                            preferences.edit {
                                putInt("count", count + 1)
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
        viewModelScope.launch {
            repository.progress().collect { progress ->
                if (progress != null) {
                    // Null progress values are skipped, so collectors only see real progress
                    // numbers.
                    mutableEvents.emit(GenerationEvent.FakeProgressChanged(progress))
                }
            }
        }
    }

    /**
     * QueryPresetById is routed to deleteTask, which loads category detail into the preset field
     * rather than removing anything.
     */
    fun handleIntent(intent: GenerationIntent) {
        when (intent) {
            is GenerationIntent.PostGenerateImageTask -> generate(
                taskId = intent.taskId,
                imageId = intent.imageId,
                prompt = intent.prompt,
                material = intent.material,
                images = intent.images,
                isVip = intent.isVip,
                points = intent.points,
                model = intent.model,
                provider = intent.provider
            )

            is GenerationIntent.QueryCategoriesBySlotType -> updateSlots(intent.slotTypes)
            is GenerationIntent.QueryCategoryIdsByImageId -> updateSlotCount(
                intent.imageId,
                intent.limit
            )

            is GenerationIntent.QueryPresetById -> deleteTask(intent.presetId)
            is GenerationIntent.SetSkipConfirm -> setSkipConfirm(intent.skip)
        }
    }

    fun generate(
        taskId: Long,
        imageId: Long,
        prompt: String,
        material: String,
        images: List<String>,
        isVip: Boolean,
        points: Int,
        model: String,
        provider: Provider
    ) {
        viewModelScope.launch {
            // Any id of -1 or less means there is no earlier task; otherwise the old task is
            // deleted on the IO dispatcher and finished before the new one is submitted.
            if (taskId > -1) {
                withContext(Dispatchers.IO) {
                    repository.deleteOldTask(taskId)
                }
            }
            val params = GenerationParams(
                imageId = imageId,
                prompt = prompt,
                material = material,
                originalImages = images,
                isVip = isVip,
                consumePoints = points,
                model = model,
                provider = provider,
            )
            // Set before submit so that results of this submission pass the ready check in the
            // task-state collector; it is never reset to false.
            ready = true
            repository.submit(params)
        }
    }

    private var slotsJob: Job? = null

    /**
     * The array gives both the page size and the offsets: slots holding the PERSON, ANIMAL and
     * PERSON codes give limit 3, personOffset 2 and animalOffset 1, while codes of other types
     * count toward the limit only.
     */
    fun updateSlots(slots: IntArray) {
        slotsJob?.cancel()
        slotsJob = viewModelScope.launch {
            var person = 0
            var animal = 0
            slots.forEach {
                if (it == GenerateSlotType.PERSON.code) {
                    ++person
                }
                if (it == GenerateSlotType.ANIMAL.code) {
                    ++animal
                }
            }
            // Each call cancels the earlier collector, so only the latest query writes
            // categories. An empty page maps to CategoryState.Empty.
            preferenceRepository.observeImagesPage(
                limit = slots.size,
                personOffset = person,
                animalOffset = animal
            ).collect { page ->
                mutableState.update { current ->
                    current.copy(
                        categories = if (page.isEmpty()) CategoryState.Empty else CategoryState.Loaded(
                            page
                        )
                    )
                }
            }
        }
    }

    fun updateSlotCount(id: Long, limit: Int) {
        viewModelScope.launch {
            // Every emission replaces latestCategoryIdsForImage with the newest page from the
            // repository.
            preferenceRepository.observeImageRecords(
                categoryId = id,
                max = limit
            ).collect { page ->
                mutableState.update { it.copy(latestCategoryIdsForImage = page) }
            }
        }
    }

    /**
     * Returns the repository's flow for that task unchanged; this view model does not collect it.
     */
    fun observeTask(taskId: Long) = repository.observeTask(taskId)

    fun deleteTask(taskId: Long) {
        viewModelScope.launch {
            // A null detail maps to PresetSelection.None and any other value to Selected, updated
            // each time the repository emits.
            preferenceRepository.observeCategoryDetail(taskId).collect { detail ->
                mutableState.update {
                    it.copy(
                        preset = if (detail == null) PresetSelection.None else PresetSelection.Selected(
                            detail
                        )
                    )
                }
            }
        }
    }

    fun setSkipConfirm(skipConfirm: Boolean) {
        // Stored under "skip_confirm" in the SavedStateHandle, so it is kept with the rest of the
        // saved state; nothing in this class reads it back.
        savedState["skip_confirm"] = skipConfirm
    }

    // Re-emits every category list from the source in shuffled order.
    private class SettingsStateFlow(private val source: Flow<List<Category>>) :
        Flow<List<Category>> {
        /**
         * Each collector triggers its own collection of the source, and shuffled builds a new
         * list, so the upstream list is left unchanged.
         */
        override suspend fun collect(collector: FlowCollector<List<Category>>) {
            source.collect { value -> collector.emit(value.shuffled()) }
        }
    }
}
