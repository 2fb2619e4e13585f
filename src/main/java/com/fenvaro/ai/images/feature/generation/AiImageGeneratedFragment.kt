/*
 * Shows the result of one image-generation task: the generated image in one view, with a tabbed
 * pager of category galleries alongside it, and a loading animation until the image arrives. The
 * task id and the choice to start with the animation come from the arguments built by newInstance.
 * observeState collects four flows from activity-scoped view models: categories feed the pager
 * adapter, task updates pick the first result URL and hand it to Glide, command events open the
 * detail screen, and finish events close the activity. The export button writes the current image
 * into the shared Pictures collection through MediaStore, reporting progress and outcome to
 * HistoryViewModel.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.export.progress.ExportProgressDialog
import app.gallery.ui.CategoryPagerAdapter
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import app.res.R
import app.ui.util.applyTabStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.google.android.material.tabs.TabLayoutMediator
import imagegen.hilt.ImageGenFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.TabPagerBinding

/**
 * Serves as the one click listener for the back image, the export button and the retry image;
 * onClick tells them apart by view id.
 */
class AiImageGeneratedFragment : ImageGenFragment(), View.OnClickListener {

    /**
     * All three view models are scoped to the host activity, so their state and events are shared
     * with it and outlive this fragment's view.
     */
    private val generationViewModel: GenerationViewModel2 by activityViewModels()
    private val viewModel: GenerationViewModel by activityViewModels()
    private val historyViewModel: HistoryViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access assumes it runs
     * inside that window.
     */
    private var binding: TabPagerBinding? = null

    private lateinit var categoryImagesPagerAdapter: CategoryPagerAdapter

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * First result URL of the observed task, or null when the task has none; export and retry both
     * read it.
     */
    private var imageUrl: String? = null
    /**
     * Stays -1 when no argument was given, and is passed to observeTask unchanged.
     */
    private var taskId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            taskId = it.getLong("task_id", -1L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = TabPagerBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        // The mediator is detached before the binding is dropped, so the TabLayout stops listening
        // to the old pager.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!

        // The adapter is rebuilt for each new view on the view lifecycle, so its child pages
        // follow the view, not the fragment; it must be assigned before observeState submits
        // categories.
        categoryImagesPagerAdapter = CategoryPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            true
        )
        binding.viewPager.adapter = categoryImagesPagerAdapter

        // Each tab's title is read from the adapter's category at that position.
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = categoryImagesPagerAdapter.getCategory(position).localizedTitle
        }.also { it.attach() }

        binding.imageView.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        binding.secondImage.setOnClickListener(this)

        // A missing argument counts as false, so the animation is hidden.
        if (arguments?.getBoolean("is_need_loading_anim") == true) {
            showLoading()
        } else {
            binding.animationView.visibility = View.GONE
        }

        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // 蒐集分類列表
            launch {
                // Collection pauses below STARTED and resumes after; once categories are
                // submitted, the callback restyles the tabs.
                generationViewModel.settings
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect { settingsData ->
                        categoryImagesPagerAdapter.submitCategories(settingsData) {
                            binding!!.tabLayout.applyTabStyle()
                        }
                    }
            }

            // 蒐集生圖任務狀態
            launch {
                // With resultUrls [a, b], only a is shown. A null task or an empty list clears
                // imageUrl, so export reports "no image", and the animation stops.
                generationViewModel.observeTask(taskId)
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect { task ->
                        if (task != null && task.resultUrls.isNotEmpty()) {
                            val url = task.resultUrls[0]
                            imageUrl = url
                            loadImage(url, binding!!.firstImage)
                        } else {
                            imageUrl = null
                            hideLoadingAndReset()
                        }
                    }
            }

            // 蒐集頁面跳轉事件
            launch {
                viewModel.commandFlow
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect { event ->
                        if (event is GenerationEffect.NavigateToDetail) {
                            val entry = DetailEntryMode.CategoryImage(
                                event.categoryId,
                                event.imageId,
                                event.title
                            )
                            AiImageDetailActivity.start(requireContext(), entry)
                        }
                    }
            }

            // 蒐集結束頁面事件
            launch {
                // Unlike the other three, this collection is not paused below STARTED; it runs
                // until the view's scope is cancelled.
                historyViewModel.finishEvents
                    .collect {
                        requireActivity().finish()
                    }
            }
        }
    }

    /**
     * Both listener methods return false, so Glide still puts the loaded image or the error
     * drawable into the view. Success hides the retry row; failure shows it. Both stop the
     * animation.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_error)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    hideLoadingAndReset()
                    binding!!.secondLinear.visibility = View.GONE
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    hideLoadingAndReset()
                    binding!!.secondLinear.visibility = View.VISIBLE
                    return false
                }
            })
            .into(imageView)
    }

    private fun showLoading() {
        binding!!.animationView.run {
            visibility = View.VISIBLE
            playAnimation()
        }
    }

    /**
     * Cancels only when playing, then hides the view; safe to call repeatedly.
     */
    private fun hideLoadingAndReset() {
        binding!!.animationView.run {
            if (isAnimating) cancelAnimation()
            visibility = View.GONE
        }
    }

    /**
     * The save runs in the view's scope, so leaving the view cancels it. The progress dialog is
     * shown first so it can receive HistoryViewModel's updates.
     */
    private fun exportImage() {
        val url = imageUrl
        if (url.isNullOrEmpty()) {
            Toast.makeText(requireContext(), R.string.no_image_to_save, Toast.LENGTH_SHORT).show()
            return
        }
        ExportProgressDialog.show(parentFragmentManager, ImageType.IMAGE)
        viewLifecycleOwner.lifecycleScope.launch {
            saveImage(url)
        }
    }

    /**
     * Runs on the IO dispatcher because the Glide get() call blocks and the copy does disk I/O.
     */
    private suspend fun saveImage(url: String) = withContext(Dispatchers.IO) {
        saveToGallery(url, requireContext(), "AI Photo")
    }

    /**
     * Every failure path calls finishExport and shows a failure toast; only success calls
     * showResult.
     */
    private suspend fun saveToGallery(url: String, context: Context, albumName: String) {
        if (url.isEmpty()) {
            historyViewModel.finishExport()
            showToast(R.string.save_failed, Toast.LENGTH_SHORT)
            return
        }
        var insertedUri: Uri? = null
        try {
            // Blocks until the full bitmap is loaded; a load error throws into the catch below.
            val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
            val baos = ByteArrayOutputStream()
            // The whole JPEG is encoded at quality 100 into memory first, so its total size is
            // known for progress.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                historyViewModel.finishExport()
                showToast(R.string.save_failed, Toast.LENGTH_SHORT)
                return
            }
            val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // With "AI Photo" the relative path becomes "Pictures/AI Photo", and the directory is
            // created under the public Pictures folder.
            var file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val path = StringBuilder(Environment.DIRECTORY_PICTURES)
            if (!TextUtils.isEmpty(albumName)) {
                path.append("/$albumName")
                file = File(file, albumName)
            }
            if (!file.exists()) file.mkdirs()
            // Named from the millisecond clock, so saves in different milliseconds get distinct
            // names.
            val imageFileName = "IMG_${System.currentTimeMillis()}.jpeg"
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, path.toString())
                    // IS_PENDING 1 keeps the entry hidden from other apps until it is cleared
                    // after the copy.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                } else {
                    put(MediaStore.MediaColumns.DATA, file.path + "/" + imageFileName)
                }
            }
            val insertUri = context.contentResolver.insert(contentUri, contentValues)
            // Tracks the row to delete if a later step throws; it is reset to null once the write
            // is complete.
            insertedUri = insertUri
            if (insertUri == null) {
                historyViewModel.finishExport()
                showToast(R.string.save_failed, Toast.LENGTH_SHORT)
                return
            }
            // If no stream is returned, the copy is skipped and the method carries on to the
            // success steps.
            context.contentResolver.openOutputStream(insertUri)?.use { fos ->
                val buffer = ByteArrayInputStream(baos.toByteArray())
                val totalBytes = buffer.available().toLong()
                val bytes = ByteArray(4096)
                var totalRead = 0L
                var len: Int
                // Copies in 4096-byte chunks. For a 10,000-byte JPEG, progress goes 0.41, 0.82,
                // 1.0; read returns -1 at the end and stops the loop.
                while (buffer.read(bytes).also { len = it } >= 0) {
                    fos.write(bytes, 0, len)
                    totalRead += len
                    val progress = totalRead.toFloat() / totalBytes.toFloat()
                    historyViewModel.updateProgress(progress)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(insertUri, contentValues, null, null)
            }
            insertedUri = null
            // Built from the directory path and file name, not from the returned content URI.
            val savePath = file.path + "/" + imageFileName
            historyViewModel.showResult(savePath, insertUri, "image/jpeg")
            val showText = getString(R.string.saved_to_path, savePath)
            showToast(showText, Toast.LENGTH_LONG)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // runCatching keeps a failed delete from escaping the catch block.
            insertedUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
            val toastText = ex.message
            historyViewModel.finishExport()
            showToast(R.string.save_failed, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Resolves the string, then uses the text overload.
     */
    private suspend fun showToast(resId: Int, duration: Int) {
        showToast(getString(resId), duration)
    }

    private suspend fun showToast(text: String, duration: Int) {
        // Switches to Main because callers run on IO, and skips the toast once the fragment is no
        // longer added.
        withContext(Dispatchers.Main) {
            if (isAdded) {
                Toast.makeText(requireContext(), text, duration).show()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding!!.imageView.id -> requireActivity().onBackPressedDispatcher.onBackPressed()
            binding!!.actionButton.id -> exportImage()
            // Retry hides the retry row, restarts the animation and reloads the same URL; without
            // a URL it does nothing.
            binding!!.secondImage.id -> {
                val url = imageUrl
                if (!url.isNullOrEmpty()) {
                    binding!!.secondLinear.visibility = View.GONE
                    showLoading()
                    loadImage(url, binding!!.firstImage)
                }
            }
        }
    }


    companion object {
        /**
         * The argument keys must match those read in onCreate and onViewCreated.
         */
        fun newInstance(taskId: Long, isNeedLoadingAnim: Boolean): AiImageGeneratedFragment {
            return AiImageGeneratedFragment().apply {
                arguments = Bundle().apply {
                    putLong("task_id", taskId)
                    putBoolean("is_need_loading_anim", isNeedLoadingAnim)
                }
            }
        }
    }
}
