/*
 * Keeps the editor's choices for four layout modes (collage, free canvas, splicing, poster), plus
 * a filter and a set of adjustments, in a SavedStateHandle. It also loads layout templates from
 * CollageTemplateRepository into per-mode StateFlows and exports a rendered layout to the shared
 * picture collection. Each save-and-notify call writes the handle first and then emits a
 * CollageEvent, so a collector of collageEventFlow reads the new value from the matching getter or
 * flow. Each load replaces its mode's LayoutResult with a success or an error. Export turns a
 * channelFlow of ExportState values into progressFlow, ending with a success or a failure.
 */
package app.collage.editor

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.collage.error.LayoutNotFoundException
import app.collage5.CollageTemplateRepository
import app.layer.view.CollageLayout
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.photo.simple.collage.model.FilterEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * Values stored in savedState go through a Bundle when the handle is saved, so LayoutEntity,
 * AdjustEntity and FilterEntity must be types a Bundle can hold; otherwise the handle rejects the
 * set.
 */
class LayoutEditorViewModel(
    application: Application,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {

    private val repository = CollageTemplateRepository.getInstance(application)

    /**
     * 拼图
     */
    val collageLayoutFlow: StateFlow<LayoutEntity?> =
        savedState.getStateFlow<LayoutEntity?>(KEY_COLLAGE_LAYOUT, null)

    /**
     * The handle is written before the event is emitted, so a collector reacting to
     * CollageLayoutSaved already sees the new value in collageLayoutFlow and collageLayout. The
     * emit suspends, which is why both steps run inside a launched coroutine.
     */
    fun saveCollageLayout(layoutEntity: LayoutEntity) {
        viewModelScope.launch {
            savedState[KEY_COLLAGE_LAYOUT] = layoutEntity
            collageEvents.emit(CollageEvent.CollageLayoutSaved(layoutEntity))
        }
    }

    /**
     * 自由画布
     */
    val freeLayoutFlow: StateFlow<LayoutEntity?> =
        savedState.getStateFlow<LayoutEntity?>(KEY_FREE_LAYOUT, null)

    /**
     * Stores the free layout without emitting an event; updateFreeLayout below does the same write
     * and also emits FreeLayoutSaved.
     */
    fun setFreeLayout(layoutEntity: LayoutEntity) {
        savedState[KEY_FREE_LAYOUT] = layoutEntity
    }

    fun updateFreeLayout(layoutEntity: LayoutEntity) {
        viewModelScope.launch {
            savedState[KEY_FREE_LAYOUT] = layoutEntity
            collageEvents.emit(CollageEvent.FreeLayoutSaved(layoutEntity))
        }
    }

    /**
     * Stored only in the handle; no flow or getter in this class reads it back.
     */
    fun saveFreePagePosition(position: Int) {
        savedState[KEY_FREE_PAGE_POSITION] = position
    }

    /**
     * 无缝拼图
     */
    fun saveSplicingLayout(layoutEntity: LayoutEntity) {
        viewModelScope.launch {
            savedState[KEY_SPLICING_LAYOUT] = layoutEntity
            collageEvents.emit(CollageEvent.SplicingLayoutSaved(layoutEntity))
        }
    }

    /**
     * 海报
     */
    fun savePosterLayout(layoutEntity: LayoutEntity) {
        viewModelScope.launch {
            savedState[KEY_POSTER_LAYOUT] = layoutEntity
            collageEvents.emit(CollageEvent.PosterLayoutSaved(layoutEntity))
        }
    }

    /**
     * Reads the stored set or starts a new insertion-ordered one, adds the entity and writes the
     * set back under KEY_ADJUST. An entity equal to one already present is not added twice.
     * Writing it back keeps the handle's saved value current even when a new set was created.
     */
    fun addAdjustment(adjustEntity: AdjustEntity) {
        val list = (savedState.get<MutableSet<AdjustEntity>>(KEY_ADJUST) ?: linkedSetOf())
        list.add(adjustEntity)
        savedState[KEY_ADJUST] = list
    }

    /**
     * Returns null until addAdjustment has run at least once.
     */
    fun getAdjustments(): Set<AdjustEntity>? {
        return savedState[KEY_ADJUST]
    }

    fun saveFilter(filterEntity: FilterEntity) {
        savedState[KEY_FILTER] = filterEntity
    }
    fun getFilter(): FilterEntity? {
        return savedState[KEY_FILTER]
    }

    /**
     * These getters read the same keys as the flows above, giving the current value synchronously,
     * or null if nothing was saved under that key.
     */
    val collageLayout: LayoutEntity?
        get() = savedState[KEY_COLLAGE_LAYOUT]

    val splicingLayout: LayoutEntity?
        get() = savedState[KEY_SPLICING_LAYOUT]

    val freeLayout: LayoutEntity?
        get() = savedState[KEY_FREE_LAYOUT]

    val poster: LayoutEntity?
        get() = savedState[KEY_POSTER_LAYOUT]

    /**
     * 滤镜布局
     */

    private val filterState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val filterFlow: StateFlow<LayoutResult> = filterState

    /**
     * 调整布局
     */
    private val adjustState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val adjustFlow: StateFlow<LayoutResult> = adjustState

    /**
     * 海报布局
     */
    private val posterLayersState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val posterLayersFlow: StateFlow<LayoutResult> = posterLayersState

    /**
     * The repository call runs inside runCatching, so a thrown exception becomes a
     * LayoutResultError on posterLayersFlow instead of escaping viewModelScope. A later call
     * replaces the previous result.
     */
    fun loadPosterByLayers(layers: Int) {
        viewModelScope.launch {
            runCatching {
                repository.poster(layers)
            }.onFailure { result ->
                posterLayersState.emit(LayoutResult.LayoutResultError(result))
            }.onSuccess { result ->
                posterLayersState.emit(LayoutResult.LayoutResultSuccess(result))
            }
        }
    }

    /**
     * 拼图布局 - 详细模板
     */
    private val collageLayersState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val collageLayersFlow: StateFlow<LayoutResult> = collageLayersState

    /**
     * Same pattern as loadPosterByLayers: the outcome of repository.collage(layers) becomes
     * success or error on collageLayersFlow.
     */
    fun loadCollageByLayers(layers: Int) {
        viewModelScope.launch {
            runCatching {
                repository.collage(layers)
            }.onFailure { result ->
                collageLayersState.emit(LayoutResult.LayoutResultError(result))
            }.onSuccess { result ->
                collageLayersState.emit(LayoutResult.LayoutResultSuccess(result))
            }
        }
    }

    /**
     * 自由布局
     */
    private val freeLayersState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val freeLayersFlow: StateFlow<LayoutResult> = freeLayersState

    /**
     * repository.free() takes no layer count; its result goes to freeLayersFlow as success or
     * error.
     */
    fun loadFreeByLayers(layers: Int) {
        viewModelScope.launch {
            runCatching {
                repository.free()
            }.onFailure { result ->
                freeLayersState.emit(LayoutResult.LayoutResultError(result))
            }.onSuccess { result ->
                freeLayersState.emit(LayoutResult.LayoutResultSuccess(result))
            }
        }
    }

    /**
     * 拼接布局
     */
    private val splicingLayersState = MutableStateFlow<LayoutResult>(LayoutResult.LayoutStateHolder)
    val splicingLayersFlow: StateFlow<LayoutResult> = splicingLayersState

    /**
     * Keeps only the first splicing template whose layer count equals the request and wraps it in
     * a one-element list. For example, with layers = 3 and templates of 2, 3 and 3 layers, the
     * first 3-layer template is chosen. If none match, LayoutNotFoundException is thrown inside
     * runCatching and ends up as a LayoutResultError.
     */
    fun loadSplicingByLayers(layers: Int) {
        viewModelScope.launch {
            runCatching {
                val layout = repository.splicing(layers).firstOrNull {
                    it.layers.size == layers
                } ?: throw LayoutNotFoundException()
                listOf(layout)
            }.onFailure { result ->
                splicingLayersState.emit(LayoutResult.LayoutResultError(result))
            }.onSuccess { result ->
                splicingLayersState.emit(LayoutResult.LayoutResultSuccess(result))
            }
        }
    }

    /**
     * 布局保存事件
     */
    private val collageEvents = MutableSharedFlow<CollageEvent>()
    /**
     * The shared flow has no replay and no buffer. An event emitted while nobody collects is
     * dropped, and emit suspends until every current collector has taken it.
     */
    val collageEventFlow: SharedFlow<CollageEvent> = collageEvents


    /**
     * 保存图片
     */
    private val progressState = MutableStateFlow<ExportState>(ExportState.ExportProgress(0f))
    /**
     * Starts at progress 0 and is never reset, so after an export it keeps that export's last
     * state until the next export emits.
     */
    val progressFlow: StateFlow<ExportState> = progressState

    /**
     * The whole export, including rendering the bitmap, runs on the IO dispatcher. collect returns
     * once saveImage closes its channel after the final state.
     */
    fun exportLayout(layout: CollageLayout, index: Int, folder: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            saveImage(layout, index, folder)
                .collect { state ->
                    progressState.emit(state)
                }
        }
    }

    /**
     * Renders page index of the layout, compresses it as JPEG at quality 100 into memory, inserts
     * a MediaStore row and copies the bytes into it in 4 KB chunks, reporting progress after each
     * chunk.
     */
    private fun saveImage(
        layout: CollageLayout,
        index: Int,
        folder: String?
    ): Flow<ExportState> = channelFlow {
        val bitmap = layout.renderBitmap(index)
        val stream = ByteArrayOutputStream()
        val imagePath: String
        // If compression fails, no MediaStore row is created and only ExportFailure is sent.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
            val resolver = getApplication<Application>().contentResolver
            // From Android Q on, the primary external volume's image collection is targeted by
            // name; before that, the legacy external content Uri is used.
            val external = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val imageFile =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // For folder "Collage", RELATIVE_PATH becomes "Pictures/Collage" and folderFile
            // becomes the public Pictures directory plus "/Collage". An empty or null folder
            // leaves both at Pictures.
            val folderPath = StringBuilder(Environment.DIRECTORY_PICTURES)
            val folderFile =
                if (!TextUtils.isEmpty(folder)) {
                    folderPath.append("/$folder")
                    File(imageFile, folder!!)
                } else {
                    imageFile
                }

            // The directory is created for the pre-Q path, where the DATA column names an absolute
            // file inside it.
            if (!folderFile.exists()) {
                folderFile.mkdirs()
            }
            val time = System.currentTimeMillis()
            // The name comes from the current time in milliseconds, giving e.g.
            // IMG_1700000000000.jpeg.
            val displayName = "IMG_$time.jpeg"
            val mimeType = "image/jpeg"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                // On Q and later, the row gets a relative path and IS_PENDING = 1, which keeps the
                // item hidden from other apps until the flag is cleared after writing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        folderPath.toString()
                    )
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                } else {
                    put(
                        MediaStore.MediaColumns.DATA,
                        "${folderFile.path}/$displayName"
                    )
                }
            }
            // A null Uri means the row could not be inserted; the export then ends with
            // ExportFailure.
            val insertedUri = resolver.insert(external, values)
            if (insertedUri != null) {
                // An I/O error while opening or writing takes the unfinished row out again and
                // ends in ExportFailure. send waits for room, as progress may fill the buffer.
                try {
                    val outputStream = resolver.openOutputStream(insertedUri)
                    /**
                     * open builderOutputStream
                     */
                    outputStream?.use {
                        val imageBytes = stream.toByteArray()
                        val source = ByteArrayInputStream(imageBytes)
                        /**
                         * 获取源文件大小
                         */
                        val size = imageBytes.size.toLong()
                        /**
                         * 保存作为流文件
                         */
                        val sourceBytes = ByteArray(1024 * 4)
                        // For a 10,000-byte JPEG, the reads return 4096, 4096 and 1808 bytes,
                        // giving progress 0.4096, 0.8192 and 1.0, and then -1 ends the loop. With
                        // zero bytes, the first read already returns -1 and no progress is sent.
                        var read = source.read(sourceBytes)
                        var offset: Long = 0
                        while (read >= 0) {
                            it.write(sourceBytes, 0, read)
                            offset += read.toLong()
                            // trySend does not suspend; if the channel buffer is full, this
                            // progress value is dropped rather than stalling the copy.
                            trySend(ExportState.ExportProgress(offset.toFloat() / size))
                            read = source.read(sourceBytes)
                        }
                    }
                } catch (e: IOException) {
                    resolver.delete(insertedUri, null, null)
                    send(ExportState.ExportFailure)
                    close()
                    return@channelFlow
                }
                // 写入完成后取消待定状态
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The same ContentValues object is reused with only IS_PENDING = 0, so the
                    // update changes nothing else on the row.
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(insertedUri, values, null, null)
                }
                /**
                 * Save image path
                 */
                imagePath = folderFile.path + "/" + displayName
                send(ExportState.ExportSuccess(insertedUri, imagePath))
                // close() ends the channelFlow, so the collect in exportLayout returns. Each
                // outcome closes the flow right after its final state.
                close()
            } else {
                // The failure paths use trySend, which does not wait for buffer room, and then
                // close the channel so the collector in exportLayout finishes.
                trySend(ExportState.ExportFailure)
                close()
            }
        } else {
            trySend(ExportState.ExportFailure)
            close()
        }
    }

    /**
     * Builds the view model from CreationExtras, so the handle is tied to the owner's saved-state
     * registry and survives recreation of the owner.
     */
    class Factory(private val application: Application) :
        ViewModelProvider.AndroidViewModelFactory(application) {

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val savedStateHandle = extras.createSavedStateHandle()
            return LayoutEditorViewModel(
                application = application,
                savedState = savedStateHandle
            ) as T
        }

    }

    /**
     * Keys inside the SavedStateHandle; changing one makes values saved under the old key
     * unreadable after restore.
     */
    companion object {
        private const val KEY_COLLAGE_LAYOUT = "layout_collage"
        private const val KEY_SPLICING_LAYOUT = "layout_splicing"
        private const val KEY_FREE_LAYOUT = "layout_free"
        private const val KEY_FREE_PAGE_POSITION = "layout_free_page_position"
        private const val KEY_POSTER_LAYOUT = "layout_poster"
        private const val KEY_FILTER = "layout_filter"
        private const val KEY_ADJUST = "layout_adjust"
    }
}
