/*
 * Shows the paged generation history and lets the user act on each task: open a finished result,
 * open the detail screen for its source image, or save the first result image to the gallery.
 * onCreateView inflates the binding, and onViewCreated applies insets, builds the adapter with
 * three click callbacks and starts observeState, whose collectors feed paging data, load state and
 * the pending-task flag into the adapter. A save shows the export dialog, then on the IO
 * dispatcher downloads the image with Glide, compresses it to JPEG, inserts a MediaStore row and
 * copies the bytes. The copy reports progress to historyViewModel, and the save ends in either
 * showResult or finishExport.
 */
package app.aihistory

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.injection.AiEntryFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.export.progress.ExportProgressDialog
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import app.res.R
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.HistoryTask
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.ProgressListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint
class HistoryFragment : AiEntryFragment() {

    /**
     * Assigned in onCreateView; every later view access depends on that having run.
     */
    private lateinit var binding: ProgressListBinding
    private val generationViewModel: GenerationViewModel by viewModels()
    private val historyViewModel: HistoryViewModel by viewModels()
    /**
     * Built in onViewCreated; the click handlers and observeState collectors read it, so it must
     * exist before observeState runs.
     */
    private lateinit var historyAdapter: HistoryAdapter

    @Inject
    lateinit var aiImageCallback: AiImageCallback

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ProgressListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root by the bottom bar and pushes the toolbar below the status bar. The cast
        // assumes the toolbar's parent is a RelativeLayout. Insets are returned unconsumed so
        // children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            val params = binding.toolbar.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = systemBars.top
            binding.toolbar.layoutParams = params
            insets
        }

        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // Read once; the decoration below puts this gap above the first row and below every row.
        val spacing = resources.getDimensionPixelOffset(R.dimen.history_list_spacing).also {
            binding.recyclerView.addItemDecoration(SpacingDecoration(it))
        }

        // Tapping a task opens its generated result, save starts the gallery export, and retry
        // goes to the detail screen.
        historyAdapter = HistoryAdapter(
            requestManager = Glide.with(this),
            resourcesUrl = aiImageCallback.resourcesUrl,
            onTaskClick = ::openGeneratedImage,
            onSaveClick = ::showResultsDialog,
            onRetryClick = ::onHistoryItemClick
        )
        binding.recyclerView.adapter = historyAdapter

        // Runs after the adapter is assigned because all three collectors reference
        // historyAdapter.
        observeState()
    }

    private fun openGeneratedImage(task: HistoryTask) {
        // Only succeeded tasks with a real id open; -1 marks a missing id, and any other tap is
        // ignored.
        if (task.state == GenerationTaskState.SUCCESS && task.id != -1L) {
            AiImageGeneratedActivity2.start(
                context = requireContext(),
                taskId = task.id,
                isNeedLoadingAnim = false
            )
        }
    }

    private fun showResultsDialog(task: HistoryTask) {
        // Returns before the dialog is shown, so no export dialog is left open with nothing to
        // save.
        if (task.resultUrls.isEmpty()) return
        ExportProgressDialog.showResumeEdit(childFragmentManager, ImageType.IMAGE, false)
        lifecycleScope.launch {
            saveGeneratedImage(task)
        }
    }

    private fun onHistoryItemClick(task: HistoryTask) {
        // The pending flag is pushed into the adapter by the state collector in observeState;
        // while it is set, retries are refused.
        if (historyAdapter.hasPendingTask()) {
            Toast.makeText(requireContext(), R.string.history_task_pending, Toast.LENGTH_SHORT).show()
            return
        }
        // An imageId of -1 means there is no source image to reopen.
        if (task.imageId != -1L) {
            // Needs a coroutine because openDetail suspends on updatePreference; the view
            // lifecycle scope cancels it when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                openDetail(task)
            }
        } else {
            Toast.makeText(requireContext(), R.string.history_image_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun saveGeneratedImage(task: HistoryTask) {
        // Captured before switching threads; requireContext throws if the fragment is detached.
        val context = requireContext()
        // Only the first result is saved; showResultsDialog has already checked that the list is
        // not empty.
        val downloadUrl = task.resultUrls[0]
        withContext(Dispatchers.IO) {
            // "AI Photo" becomes a subfolder under Pictures.
            saveBitmapToGallery(downloadUrl, context, "AI Photo")
        }
    }

    /**
     * 保存图片到相册
     */
    private suspend fun saveBitmapToGallery(
        downloadUrl: String,
        context: Context,
        targetPath: String,
    ) {
        if (downloadUrl.isEmpty()) {
            showFailedToast()
            historyViewModel.finishExport()
            return
        }
        try {
            // get() blocks the calling thread until Glide downloads and decodes; failures surface
            // as exceptions handled by the catch below.
            val futureTarget = Glide.with(context).asBitmap().load(downloadUrl).submit()
            val bitmap = futureTarget.get()
            val bos = ByteArrayOutputStream()
            // Compressed fully into memory so the copy loop knows the total size for progress.
            val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            // Returns the bitmap to Glide once the JPEG bytes exist; the bitmap must not be used
            // after this.
            Glide.with(context).clear(futureTarget)
            if (!success) {
                showFailedToast()
                historyViewModel.finishExport()
                return
            }
            val contentResolver = context.contentResolver
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // Path and directory are built together, e.g. "Pictures/AI Photo" and the public
            // Pictures folder plus "/AI Photo"; an empty targetPath keeps plain Pictures.
            var relativePath = Environment.DIRECTORY_PICTURES
            var directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (targetPath.isNotEmpty()) {
                val targetFolder = File(directory, targetPath)
                relativePath += "/$targetPath"
                directory = targetFolder
            }
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // The name carries the current millisecond time, giving a name like IMG_<millis>.jpeg.
            val displayName = "IMG_${System.currentTimeMillis()}.jpeg"
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // On Q and later, IS_PENDING=1 keeps the entry hidden until it is written; older
            // versions store an absolute file path in DATA instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            } else {
                values.put(MediaStore.Images.ImageColumns.DATA, directory.path + "/" + displayName)
            }
            // A null row means MediaStore refused the insert, so the export is closed as failed.
            val outputUri = contentResolver.insert(uri, values)
            if (outputUri == null) {
                showFailedToast()
                historyViewModel.finishExport()
                return
            }

            // If no output stream is returned, the copy is skipped.
            contentResolver.openOutputStream(outputUri)?.use { out ->
                val data = bos.toByteArray()
                val inputStream = ByteArrayInputStream(data)
                val totalBytes = data.size.toLong()
                val buffer = ByteArray(4096)
                var read: Int
                var writtenBytes: Long = 0L
                // Copies in 4096-byte chunks until read returns -1. For 10000 bytes, progress goes
                // 0.41, 0.82, then 1.0.
                while (inputStream.read(buffer).also { read = it } >= 0) {
                    out.write(buffer, 0, read)
                    writtenBytes += read
                    val progress = writtenBytes.toFloat() / totalBytes.toFloat()
                    historyViewModel.updateProgress(progress)
                }
            }

            // Clearing IS_PENDING makes the saved image visible to other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(outputUri, values, null, null)
            }
            val savedPath = directory.path + "/" + displayName
            historyViewModel.showResult(savedPath, outputUri, "image/jpeg")
            showSavedToast(savedPath)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
            showFailedToast()
            historyViewModel.finishExport()
        }
    }

    /**
     * Switches to Main because it is called from the IO save path.
     */
    private suspend fun showSavedToast(savedPath: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                requireContext(),
                getString(R.string.saved_to_path, savedPath),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private suspend fun showFailedToast() {
        withContext(Dispatchers.Main) {
            Toast.makeText(requireContext(), R.string.save_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun openDetail(task: HistoryTask) {
        // Suspends until the view model returns the category id used to build the detail entry
        // mode.
        val categoryId = generationViewModel.updatePreference(task.imageId)
        val imageId = task.imageId
        val imageTitle = task.getLocalizedTitle(requireContext())
        val entryMode = DetailEntryMode.CategoryImage(
            categoryId = categoryId,
            imageId = imageId,
            title = imageTitle,
        )
        AiImageDetailActivity.start(
            context = requireContext(),
            mode = entryMode,
            taskId = task.id,
        )
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and resumes afterwards.
            generationViewModel.pagingFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { data ->
                    historyAdapter.submitData(data)
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            historyAdapter.loadStateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { loadState ->
                    val isLoading = loadState.refresh is LoadState.Loading
                    binding.progressIndicator.visibility =
                        if (isLoading && historyAdapter.itemCount == 0) View.VISIBLE else View.GONE
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            generationViewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    if (state !is HistoryUiState.Loading) return@collect
                    historyAdapter.setContainsPendingTask(state.hasPendingTask)
                }
        }
    }

    /**
     * Adds vertical gaps only; left and right offsets are always zero.
     */
    private class SpacingDecoration(
        private val spacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            outRect.left = 0
            // With spacing 16, the first row gets 16 above and below and later rows get 16 below,
            // so every gap is 16. A position of -1, which is NO_POSITION, counts as not first.
            outRect.top = if (position == 0) spacing else 0
            outRect.right = 0
            outRect.bottom = spacing
        }
    }
}
