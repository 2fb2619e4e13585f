/*
 * Shows one image-generation task from history and lets the user save its first result image to
 * the shared Pictures collection or open that image in the detail screen. onCreate passes the task
 * id from the intent to AiImageHistoryViewModel, and the activity collects its state and event
 * flows while it is at least STARTED. A Loaded state whose task succeeded and has result URLs is
 * stored in the task field, and both click handlers need that field before they act. Saving
 * downloads the bitmap with Glide, encodes it as JPEG and writes it through MediaStore. Progress
 * and the outcome are reported to HistoryViewModel.
 */
package com.fenvaro.ai.images.feature.history

import app.category.BaseAiActivity
import android.content.Context
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.HistoryTask
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import databinding.ActivityAiImageHistoryDetailBinding
import app.export.progress.ExportProgressDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import res.DrawableIds
import res.StringIds
import res.ViewIds
import ai.image.support.ImageLoader

class AiImageHistoryDetailActivity : BaseAiActivity(), View.OnClickListener {
    private lateinit var binding: ActivityAiImageHistoryDetailBinding
    /**
     * viewModel loads the task and emits navigation events, while imageViewModel only receives
     * export progress, result and finish calls from saveImage.
     */
    private val viewModel: AiImageHistoryViewModel by viewModels()
    private val imageViewModel: HistoryViewModel by viewModels()
    /**
     * Stays null until a successful task with at least one result URL arrives, so taps on save or
     * edit before that return without doing anything.
     */
    private var task: HistoryTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityAiImageHistoryDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The header takes the top system-bar inset and the root takes the bottom navigation-bar
        // inset, so content clears both bars under edge-to-edge drawing.
        ViewCompat.setOnApplyWindowInsetsListener(binding.headerContainer) { view, insets -> applyTopInsets(view, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets -> applyBottomInsets(view, insets) }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            setTitle(StringIds.detailTitle)
            setHomeAsUpIndicator(DrawableIds.backArrow)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        binding.saveButton.setOnClickListener(this)
        binding.editButton.setOnClickListener(this)
        // A missing extra yields -1L, which is forwarded unchanged.
        viewModel.setTaskId(intent.getLongExtra(EXTRA_TASK_ID, -1L))
        observeGenerationState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow acts like system back, and super still runs so its result is
            // what gets returned.
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.saveButton -> {
                val task = task ?: return
                if (task.resultUrls.isEmpty()) return
                // The progress dialog opens before the coroutine starts, and saveImage ends it
                // through finishExport on failure or showResult on success.
                ExportProgressDialog.showResumeEdit(supportFragmentManager, ImageType.IMAGE, false)
                lifecycleScope.launch {
                    // Only the first result URL is saved, even when the task has several.
                    saveImage(task.resultUrls[0])
                }
            }

            ViewIds.editButton -> {
                val task = task ?: return
                // Editing goes through the view model, which answers with a NavigateToDetail event
                // that the collector in observeGenerationState turns into the actual screen start.
                viewModel.handleIntent(
                    HistoryNavigation.NavigateToDetail(
                        imageId = task.imageId,
                        title = task.getLocalizedTitle(this)
                    )
                )
            }
        }
    }

    private fun applyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Replaces any padding the header had with just the top inset, and returns insets
        // unconsumed so the root listener still sees them.
        view.setPadding(0, statusBars.top, 0, 0)
        return insets
    }

    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(0, 0, 0, navigationBars.bottom)
        return insets
    }

    private fun observeGenerationState() {
        lifecycleScope.launch {
            // Both collectors are cancelled when the activity stops and are relaunched on start,
            // so the latest state is re-applied after returning to the screen.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { state ->
                        if (state is HistoryTaskState.Loaded) {
                            // The title updates for any loaded task, but the image and the task
                            // field only change when the task succeeded and has URLs.
                            supportActionBar?.title = state.task.getLocalizedTitle(this@AiImageHistoryDetailActivity)

                            val resultUrls = state.task.resultUrls
                            if (state.task.state == GenerationTaskState.SUCCESS && resultUrls.isNotEmpty()) {
                                task = state.task
                                ImageLoader.loadImage(this@AiImageHistoryDetailActivity, binding.generatedImageView, resultUrls[0], false, true, false)
                            }
                        }
                    }
                }
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is HistoryEvent.NavigateToDetail -> {
                                // The event carries a category id, which the history task itself
                                // isn't shown to supply. It is passed through as given.
                                AiImageDetailActivity.start(
                                    this@AiImageHistoryDetailActivity,
                                    DetailEntryMode.CategoryImage(
                                        categoryId = event.categoryId,
                                        imageId = event.imageId,
                                        title = event.title
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun saveImage(url: String) {
        val context: Context = this@AiImageHistoryDetailActivity
        // All of the work runs on the IO dispatcher, and each toast switches to Main because
        // toasts must be shown from the UI thread.
        withContext(Dispatchers.IO) {
            if (url.isEmpty()) {
                val exception = "url is empty"
                withContext(Dispatchers.Main){
                    Toast.makeText(this@AiImageHistoryDetailActivity, StringIds.saveFailed, Toast.LENGTH_SHORT).show()
                }
                imageViewModel.finishExport()
                return@withContext
            }
            var pendingUri: Uri? = null
            try {
                // submit().get() blocks this IO thread until Glide returns the bitmap. A load
                // failure throws and ends up in the catch block.
                val bmp: Bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit().get()
                val outputStream = ByteArrayOutputStream()
                // Encodes at full quality into memory, and these bytes are later copied into the
                // MediaStore entry.
                val isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                if (!isSuccess) {
                    val exception = "Compress failed."
                    withContext(Dispatchers.Main){
                        Toast.makeText(this@AiImageHistoryDetailActivity, StringIds.saveFailed, Toast.LENGTH_SHORT).show()
                    }
                    imageViewModel.finishExport()
                    return@withContext
                }
                val resolver = this@AiImageHistoryDetailActivity.contentResolver
                // Q and later address the primary external volume explicitly, while earlier
                // versions use the legacy external images URI.
                val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                var saveFile: File
                // Builds two paths: the relative "Pictures/AI Photo" that MediaStore uses on Q and
                // later, and the absolute directory used for DATA on older versions and for the
                // path shown to the user.
                var pathWithFile = StringBuilder(Environment.DIRECTORY_PICTURES)
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                saveFile = File(saveFile, "AI Photo")
                pathWithFile.append("/AI Photo")
                if (!saveFile.exists()) {
                    saveFile.mkdirs()
                }
                // A millisecond timestamp gives each save its own display name.
                val fileName = "IMG_${System.currentTimeMillis()}.jpeg"
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, pathWithFile.toString())
                        // Keep the entry hidden until its bytes are written
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    } else {
                        put(MediaStore.Images.Media.DATA, saveFile.path +"/"+ fileName)
                    }
                }
                val uri = resolver.insert(collection, contentValues)
                // Recorded right after insert so the catch block can delete a row that was created
                // but never completed.
                pendingUri = uri
                if (uri == null) {
                    val exception = "Insert to MediaStore failed."
                    withContext(Dispatchers.Main){
                        Toast.makeText(this@AiImageHistoryDetailActivity, StringIds.saveFailed, Toast.LENGTH_SHORT).show()
                    }
                    imageViewModel.finishExport()
                    return@withContext
                }
                resolver.openOutputStream(uri)?.use { out ->
                    val inputStream = outputStream.toByteArray().let {
                        ByteArrayInputStream(it)
                    }
                    // available() on a fresh ByteArrayInputStream is the full JPEG size. For
                    // example, a 10000-byte image is read as 4096, 4096 and 1808 bytes, giving
                    // progress of about 0.41, 0.82 and then 1.0.
                    val total = inputStream.available().toLong()
                    var copied = 0L
                    val buffer = ByteArray(4096)
                    var bytes = inputStream.read(buffer)
                    while (bytes >= 0) {
                        out.write(buffer, 0, bytes)
                        copied += bytes
                        val progress = copied.toFloat() / total
                        imageViewModel.updateProgress(progress)
                        bytes = inputStream.read(buffer)
                    }
                }
                // Clearing IS_PENDING makes the finished image visible to other apps. Before Q no
                // pending flag was set, so nothing needs updating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, contentValues, null, null)
                }
                // Cleared once the entry is complete, so a failure in the toast or showResult
                // steps won't delete the saved image.
                pendingUri = null
                // Uses the absolute directory on every version, including Q and later where the
                // file was placed through RELATIVE_PATH.
                val pathFormat = saveFile.path + "/" + fileName
                imageViewModel.showResult(pathFormat, uri, "image/jpeg")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@AiImageHistoryDetailActivity,
                        getString(StringIds.savedToPath, pathFormat),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // runCatching keeps a failed delete from escaping, so the toast and finishExport
                // still run.
                pendingUri?.let { runCatching { contentResolver.delete(it, null, null) } }
                val msg = exception.message.orEmpty()
                withContext(Dispatchers.Main){
                    Toast.makeText(this@AiImageHistoryDetailActivity, StringIds.saveFailed, Toast.LENGTH_SHORT).show()
                }
                imageViewModel.finishExport()
            }
        }
    }

    companion object {
        /**
         * Intent key whose long value onCreate reads as the task id.
         */
        private const val EXTRA_TASK_ID = "task_id"
    }
}
