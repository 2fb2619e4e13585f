/*
 * Shows the images a generation produced, with a thumbnail strip, arrow navigation, a
 * hold-to-compare view of the single source photo, export, and a category pager whose page follows
 * the selected image. onCreate reads the intent extras, builds the PreviewAdapter from the
 * generated URLs, attaches the tab mediator, loads the selected image through Glide and then calls
 * loadInitialData. loadInitialData sends the first intents to the view models and runs
 * launchPreviewCollectors while the screen is at least STARTED. The ids, URL lists and load flags
 * kept here are shared with helpers outside the class through the companion accessors. Those
 * accessors and loadImage read lateinit fields, so they may only run after onCreate has set
 * binding and previewAdapter.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import imagegen.hilt.ImageGenActivity
import app.gallery.ui.CategoryPagerAdapter
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.DetailPreviewImage
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import databinding.ActivityAiImageGeneratedBinding
import ai.image.support.FaceDetectorHelper
import app.ui.util.showConfirmDialog
import app.export.progress.ExportProgressDialog
import app.imagegen.ui.AiImageGeneratingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import app.gallery.PreviewAdapter
import reference.ReferenceViewModel
import res.R
import selectorcontract.MediaSelectContract
import locale.LocaleHelper

class AiImageGeneratedActivity : ImageGenActivity(), View.OnClickListener,
    AiImageGeneratingDialog.OnRunInBackgroundListener {

    /**
     * Set in onCreate before any listener is attached; every view access in this class and in the
     * companion accessors goes through it.
     */
    internal lateinit var binding: ActivityAiImageGeneratedBinding

    private val generationViewModel: GenerationViewModel2 by viewModels()
    private val detailViewModel: GenerationViewModel by viewModels()
    private val referenceViewModel: ReferenceViewModel by viewModels()
    private val pickerViewModel: HistoryViewModel by viewModels()

    internal lateinit var previewAdapter: PreviewAdapter
    private lateinit var categoryPagerAdapter: CategoryPagerAdapter
    private lateinit var pickerLauncher: ActivityResultLauncher<SelectorOption>

    /**
     * Holds one type per input slot; the detail picker requires exactly this many photos, and the
     * category query is made from it.
     */
    private lateinit var slotTypes: IntArray
    /**
     * Created lazily on the first non-empty picker result, reused for later picks, and closed in
     * onDestroy.
     */
    private var imageLoader: FaceDetectorHelper? = null

    lateinit var aiImageCallback: AiImageCallback

    private val originalImageUrls = mutableListOf<String>()
    /**
     * Category and image ids read from the intent, with -1 when the extra is absent; presetId and
     * materialId follow the same default.
     */
    private var intentCategoryId = -1L
    private var imageId = -1L
    private var presetId = -1L
    private var materialId = -1L

    private var categoryId = -1L

    private var previewPresetId = -1L
    private var previewMaterialId = -1L
    private var selectedImageUrl = ""

    private var taskId = -1L

    /**
     * Maps an image URL to whether it has finished loading. loadImage reads it to decide whether
     * to show the loading animation, but it is filled outside this class.
     */
    internal val loadedUrlFlags: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Enabled from the start, so every system back press asks for confirmation instead of closing
     * the screen directly.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            showConfirmDialog {
                finish()
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs right after the base context is attached so resources resolve in the chosen
        // language before onCreate inflates any layout.
        LocaleHelper.applyLocale(this)
    }

    override fun onRunInBackground() {
        // Result code 11 marks this exit. The back and confirm paths call finish without
        // setResult, so the caller receives the default cancelled code from them instead.
        setResult(11)
        finish()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.back_button -> {
                showConfirmDialog {
                    finish()
                }
            }
            R.id.export_button -> {
                // The progress dialog is shown before the selected image is checked, and the
                // download then runs on the IO dispatcher in lifecycleScope. That scope cancels
                // the download if the activity is destroyed first.
                ExportProgressDialog.show(
                    supportFragmentManager,
                    ImageType.IMAGE
                )
                previewAdapter.getSelectedImage()?.let {
                    lifecycleScope.launch(Dispatchers.IO) {
                        DownloadAndSaveImage(it, this@AiImageGeneratedActivity).execute()
                    }
                }
            }
            R.id.add_button -> {
                previewAdapter.getSelectedImage()?.let {
                    ImageGenerateDialog.show(supportFragmentManager, it.categoryId, it.imageId)
                }
            }
            R.id.detail_button -> {
                // Min and max count are both slotTypes.size, so the picker asks for exactly one
                // photo per slot. For example, three slot types mean exactly three photos, and
                // with no SLOT_TYPES extra both limits are 0.
                SelectorOption.Builder(2, 1, 3)
                    .setMaxCount(slotTypes.size)
                    .setMinCount(slotTypes.size)
                    .setDayNightMode(aiImageCallback.galleryDayNightMode)
                    .build()
                    .also(pickerLauncher::launch)
            }
            R.id.previous_image_view -> {
                // The order matters: selection moves first so the arrow states, the strip scroll
                // position and the loaded URL all read the new position, and the pager sync comes
                // last.
                previewAdapter.selectPrevious()
                updateNavigationButtons()
                scrollPreviewIntoView()
                loadImage(previewAdapter.getSelectedUrl(), binding.previewImageView)
                syncCategoryWithPreview()
            }
            R.id.next_image_view -> {
                previewAdapter.selectNext()
                updateNavigationButtons()
                scrollPreviewIntoView()
                loadImage(previewAdapter.getSelectedUrl(), binding.previewImageView)
                syncCategoryWithPreview()
            }
            R.id.preview_image_view -> {
                // Each tap toggles both floating overlays between VISIBLE and INVISIBLE
                // independently.
                binding.previewLeftFloatingLayout.visibility =
                    if (binding.previewLeftFloatingLayout.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
                binding.previewRightFloatingLayout.visibility =
                    if (binding.previewRightFloatingLayout.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
                val image = previewAdapter.getSelectedImage()
                // The compare view is toggled only for images flagged for comparison. A GONE view
                // counts as not INVISIBLE, so the first tap after onPreviewImageChanged hid it
                // sets it to INVISIBLE, and the next tap shows it.
                if (image != null && image.shouldShowCompare) {
                    binding.compareImageView.visibility =
                        if (binding.compareImageView.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
                } else {
                    binding.compareImageView.visibility = View.GONE
                }
            }
            // Reloads the selected generated URL into the main preview, which is the same call the
            // arrows make after moving.
            R.id.compare_button -> loadImage(previewAdapter.getSelectedUrl(), binding.previewImageView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityAiImageGeneratedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tied to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Uses the decor view so applyWindowInsets receives the system bar sizes for the whole
        // window once edge-to-edge is on.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, ::applyWindowInsets)

        savedInstanceState?.let {
            // Only taskId is restored from saved state; the other ids are read from the intent
            // again on every creation.
            taskId = it.getLong(TASK_ID, -1)
        }

        intentCategoryId = intent.getLongExtra(CATEGORY_ID, -1)
        val intentImageId = intent.getLongExtra(IMAGE_ID, -1)
        presetId = intent.getLongExtra(PRESET_ID, -1)
        materialId = intent.getLongExtra(MATERIAL_ID, -1)

        val generatedContainerCornerSize = resources.getDimension(R.dimen.ai_images_generated_container_corner_size)

        // Rounds only the two top corners, with the dimension radius, and tints the shape with the
        // container colour.
        val generatedShapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, generatedContainerCornerSize)
                .setTopRightCorner(CornerFamily.ROUNDED, generatedContainerCornerSize)
                .build()
        ).apply {
            this.setTint(ContextCompat.getColor(this@AiImageGeneratedActivity, R.color.ai_images_generated_container_bg))
        }

        binding.previewContainer.background = generatedShapeDrawable

        // Registered in onCreate, before the activity is started, as the Activity Result API
        // requires; results go to onPickerResult.
        pickerLauncher = registerForActivityResult(MediaSelectContract(), ::onPickerResult)

        // A missing array extra becomes an empty list here and an empty array on the next line, so
        // later size checks see 0 instead of null.
        originalImageUrls.addAll(intent.getStringArrayExtra(ORIGINAL_IMAGE_URLS) ?: emptyArray())
        slotTypes = intent.getIntArrayExtra(SLOT_TYPES) ?: intArrayOf()
        val generatedImageUrls = intent.getStringArrayExtra(GENERATED_IMAGE_URLS) ?: emptyArray()

        val spaceDividerSize = resources.getDimensionPixelOffset(R.dimen.ai_images_space_size_16)
        binding.previewRecyclerView.addItemDecoration(ItemSpacingDecoration(spaceDividerSize))
        // The previous arrow starts at the same 0.2 alpha updateNavigationButtons uses for a
        // disabled arrow, but it stays enabled until that method first runs.
        binding.previousImageView.alpha = 0.2f
        previewAdapter = PreviewAdapter(this) { image, position ->
            onPreviewImageChanged(image, position)
        }
        // The last argument is true only when exactly one original photo was passed, the same
        // condition that shows the compare view below.
        previewAdapter.setImages(generatedImageUrls, intentCategoryId, intentImageId, presetId, materialId, originalImageUrls.size == 1)
        binding.previewRecyclerView.adapter = previewAdapter
        // Worked cases: 0 or 1 images hide the strip and both arrows, 2 shows the strip without
        // arrows, and 3 or more show all three.
        updateArrowVisibility(previewAdapter.itemCount)

        categoryPagerAdapter = CategoryPagerAdapter(supportFragmentManager, lifecycle, true)
        binding.viewPager.adapter = categoryPagerAdapter

        // Tab titles come from configureCategoryTab, which reads the category at each position
        // from categoryPagerAdapter.
        with(TabLayoutMediator(binding.tabLayout, binding.viewPager, ::configureCategoryTab)) {
            attach()
        }

        previewAdapter.getSelectedUrl().let { loadImage(it, binding.previewImageView) }

        // With exactly one original, the compare view starts visible and the original image is
        // loaded into the hidden view with loading=false, so no loading animation is shown for it.
        if (originalImageUrls.size == 1) {
            binding.compareImageView.visibility = View.VISIBLE
            loadImage(originalImageUrls[0], binding.originalImageView, false)
        }

        binding.backButton.setOnClickListener(this)
        binding.exportButton.setOnClickListener(this)
        binding.addButton.setOnClickListener(this)
        binding.detailButton.setOnClickListener(this)
        binding.previousImageView.setOnClickListener(this)
        binding.nextImageView.setOnClickListener(this)
        binding.previewImageView.setOnClickListener(this)
        binding.compareButton.setOnClickListener(this)

        // compareImageView has no click listener, so press and release on it are handled only by
        // onPreviewTouch.
        binding.compareImageView.setOnTouchListener(::onPreviewTouch)
        // Runs last because it reads previewAdapter's selection and slotTypes, which are set
        // above.
        loadInitialData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when the picker never returned photos, in which case nothing is closed.
        imageLoader?.close()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back, so a recreated activity keeps its task id
        // while other ids come again from the intent.
        outState.putLong(TASK_ID, taskId)
    }

    private fun onPickerResult(result: Pair<*, List<MediaItem>>) {
        val (_, uriStrings) = result
        // An empty selection, such as a cancelled picker, returns before any helper is created or
        // any coroutine is started.
        if (uriStrings.isEmpty()) return
        if (imageLoader == null) {
            imageLoader = FaceDetectorHelper(application)
        }
        // One empty string per picked item, filled in by SlotImageLoader; hasError is a shared
        // mutable flag that starts out true and is handed over with the array.
        val uris = Array(uriStrings.size) { "" }
        val hasError = Ref.BooleanRef()
        hasError.element = true
        lifecycleScope.launch {
            SlotImageLoader(result, this@AiImageGeneratedActivity, uris, hasError).load()
        }
    }

    private fun onPreviewImageChanged(image: DetailPreviewImage, position: Int) {
        val imageUrl = image.imageUrl
        loadImage(imageUrl, binding.previewImageView)
        updateNavigationButtons()
        scrollPreviewIntoView()
        syncCategoryWithPreview()
        // Unlike the preview tap toggle, this sets the compare view directly from the new image:
        // VISIBLE when it is flagged for comparison, GONE otherwise.
        binding.compareImageView.visibility =
            if (image.shouldShowCompare) View.VISIBLE else View.GONE
    }

    private fun configureCategoryTab(tab: TabLayout.Tab, position: Int) {
        val categoryTitle = categoryPagerAdapter.getCategory(position).localizedTitle
        tab.text = categoryTitle
    }

    // Shows the original image instead of the generated one while the compare view is held
    private fun onPreviewTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                binding.originalImageView.visibility = View.VISIBLE
                binding.previewImageView.visibility = View.INVISIBLE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binding.originalImageView.visibility = View.INVISIBLE
                binding.previewImageView.visibility = View.VISIBLE
            }
        }
        // Returning true claims the gesture from ACTION_DOWN onwards, which is what lets the
        // matching UP or CANCEL arrive here to restore the generated image. Other actions such as
        // MOVE change nothing.
        return true
    }

    private fun loadInitialData() {
        // presetId and slotTypes come straight from the intent, so these queries run with -1 or an
        // empty array when those extras were absent.
        generationViewModel.handleIntent(GenerationIntent.QueryPresetById(presetId))
        generationViewModel.handleIntent(GenerationIntent.QueryCategoriesBySlotType(slotTypes))
        previewAdapter.getSelectedImage()?.let {
            val categoryId = it.categoryId
            val imageId = it.imageId
            val presetId = it.presetId
            val materialId = it.materialId
            // The detail model starts with the adapter's current selection; when nothing is
            // selected, no SelectImage intent is sent.
            detailViewModel.handleIntent(GenerationIntent2.SelectImage(categoryId, imageId, presetId, materialId))
        }
        // prepare is called before refresh.
        referenceViewModel.prepare()
        referenceViewModel.refresh()

        lifecycleScope.launch {
            // launchPreviewCollectors starts each time the screen reaches STARTED and is cancelled
            // when it drops below, so it runs again after every return from the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchPreviewCollectors(this@AiImageGeneratedActivity)
            }
        }
    }

    fun loadImage(url: String, view: ImageView, loading: Boolean = true) {
        // The check uses the adapter's selected URL, not the url argument. The animation is shown
        // only when that URL is not yet flagged as loaded and loading is true.
        val hasLoadedPrevious = loadedUrlFlags[previewAdapter.getSelectedUrl()] == true

        if (!hasLoadedPrevious && loading) {
            binding.loadingAnimationView.visibility = View.VISIBLE
            binding.loadingAnimationView.playAnimation()
        }

        // The colour placeholder shows while loading and the drawable replaces a failed load.
        // ImageLoadStateListener receives the same loading flag together with this activity.
        Glide.with(this)
            .load(url)
            .placeholder(R.color.ai_images_image_placeholder_bg)
            .error(R.drawable.ai_images_ic_default_bg_pro)
            .listener(ImageLoadStateListener(loading, this))
            .into(view)
    }

    fun scrollPreviewIntoView() {
        val layoutManager = binding.previewRecyclerView.layoutManager as? LinearLayoutManager ?: return
        // Only completely visible rows count. If none is, both positions are -1, any selected
        // position is out of range, and the list scrolls; for example, with rows 2 to 4 fully
        // shown and 5 selected, it scrolls to 5.
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        val isNotVisible = previewAdapter.getSelectedPosition() < firstVisible || previewAdapter.getSelectedPosition() > lastVisible
        if (isNotVisible) {
            binding.previewRecyclerView.scrollToPosition(previewAdapter.getSelectedPosition())
        }
    }

    private fun syncCategoryWithPreview() {
        previewAdapter.getSelectedImage()?.let {
            // When no category matches, the index is -1 and the pager stays where it is, but the
            // SelectImage intent below is still sent.
            val index = categoryPagerAdapter.currentList.indexOfFirst { cat -> cat.id == it.categoryId }
            if (index > -1) {
                binding.viewPager.currentItem = index
            }
            detailViewModel.handleIntent(GenerationIntent2.SelectImage(it.categoryId, it.imageId, it.presetId, it.materialId))
        }

    }

    private fun updateArrowVisibility(itemCount: Int) {
        if (itemCount == 0 || itemCount == 1) {
            binding.previewRecyclerView.visibility = View.GONE
            binding.previousImageView.visibility = View.GONE
            binding.nextImageView.visibility = View.GONE
        } else if (itemCount < 3) {
            binding.previousImageView.visibility = View.GONE
            binding.nextImageView.visibility = View.GONE
            binding.previewRecyclerView.visibility = View.VISIBLE
        } else {
            binding.previewRecyclerView.visibility = View.VISIBLE
            binding.previousImageView.visibility = View.VISIBLE
            binding.nextImageView.visibility = View.VISIBLE
        }
    }

    private fun updateNavigationButtons() {
        // Each arrow is dimmed to 0.2 and disabled at its end of the list. For example, with 3
        // images and position 2, next is disabled and previous is enabled; with a single image
        // both are disabled.
        if (previewAdapter.getSelectedPosition() == previewAdapter.itemCount - 1) {
            binding.nextImageView.alpha = 0.2f
            binding.nextImageView.isEnabled = false
        } else {
            binding.nextImageView.alpha = 1.0f
            binding.nextImageView.isEnabled = true
        }
        if (previewAdapter.getSelectedPosition() == 0) {
            binding.previousImageView.alpha = 0.2f
            binding.previousImageView.isEnabled = false
        } else {
            binding.previousImageView.alpha = 1.0f
            binding.previousImageView.isEnabled = true
        }
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The top inset pads the whole decor view and the bottom inset pads only the tab bar, so
        // the pager content sits above the navigation bar.
        v.setPadding(0, insets.top, 0,  0)
        binding.tabLayout.setPadding(0, 0 , 0, insets.bottom)
        // Returned unconsumed, so child views can still read the same insets.
        return windowInsets
    }

    companion object {
        /**
         * Key shared by the saved state bundle; the rest are intent extra keys read in onCreate.
         */
        internal const val TASK_ID = "task_id"
        private const val ORIGINAL_IMAGE_URLS = "original_image_urls"
        private const val CATEGORY_ID = "category_id"
        private const val IMAGE_ID = "image_id"
        private const val SLOT_TYPES = "slot_types"
        private const val GENERATED_IMAGE_URLS = "generated_image_urls"
        private const val PRESET_ID = "preset_id"
        private const val MATERIAL_ID = "material_id"

        // Accessors of the screen's state for the collectors and handlers beside it.
        internal fun getBinding(activity: AiImageGeneratedActivity) = activity.binding
        internal fun getAiImageCallback(activity: AiImageGeneratedActivity) = activity.aiImageCallback
        internal fun getGenerationViewModelOf(activity: AiImageGeneratedActivity) = activity.generationViewModel
        internal fun getDetailViewModelOf(activity: AiImageGeneratedActivity) = activity.detailViewModel
        internal fun getReferenceViewModelOf(activity: AiImageGeneratedActivity) = activity.referenceViewModel
        internal fun getPickerViewModelOf(activity: AiImageGeneratedActivity) = activity.pickerViewModel
        internal fun getPreviewAdapter(activity: AiImageGeneratedActivity) = activity.previewAdapter
        internal fun getCategoryPagerAdapter(activity: AiImageGeneratedActivity) = activity.categoryPagerAdapter
        internal fun getSlotTypes(activity: AiImageGeneratedActivity) = activity.slotTypes
        internal fun getImageLoader(activity: AiImageGeneratedActivity) = activity.imageLoader
        internal fun getOriginalImageUrls(activity: AiImageGeneratedActivity) = activity.originalImageUrls
        internal fun getCategoryId(activity: AiImageGeneratedActivity) = activity.categoryId
        internal fun setCategoryId(activity: AiImageGeneratedActivity, id: Long) { activity.categoryId = id }
        internal fun getImageId(activity: AiImageGeneratedActivity) = activity.imageId
        internal fun setImageId(activity: AiImageGeneratedActivity, id: Long) { activity.imageId = id }
        internal fun getPresetId(activity: AiImageGeneratedActivity) = activity.presetId
        internal fun getMaterialId(activity: AiImageGeneratedActivity) = activity.materialId
        internal fun getPreviewPresetId(activity: AiImageGeneratedActivity) = activity.previewPresetId
        internal fun setPreviewPresetId(activity: AiImageGeneratedActivity, id: Long) { activity.previewPresetId = id }
        internal fun getPreviewMaterialId(activity: AiImageGeneratedActivity) = activity.previewMaterialId
        internal fun setPreviewMaterialId(activity: AiImageGeneratedActivity, id: Long) { activity.previewMaterialId = id }
        internal fun getSelectedImageUrl(activity: AiImageGeneratedActivity) = activity.selectedImageUrl
        internal fun setSelectedImageUrl(activity: AiImageGeneratedActivity, url: String) { activity.selectedImageUrl = url }
        internal fun getTaskId(activity: AiImageGeneratedActivity) = activity.taskId
        internal fun setTaskId(activity: AiImageGeneratedActivity, id: Long) { activity.taskId = id }
        /**
         * These wrappers let code outside the class run the private view updates in the same way
         * the click handlers do.
         */
        internal fun updateArrowVisibility(activity: AiImageGeneratedActivity, itemCount: Int) = activity.updateArrowVisibility(itemCount)
        internal fun refreshNavigationState(activity: AiImageGeneratedActivity) = activity.updateNavigationButtons()
        internal fun refreshPreviewState(activity: AiImageGeneratedActivity) = activity.syncCategoryWithPreview()
        /**
         * Always targets the main preview view, with the caller choosing whether the loading
         * animation may show.
         */
        internal fun loadPreviewImage(activity: AiImageGeneratedActivity, url: String, loading: Boolean) =
            activity.loadImage(url, activity.binding.previewImageView, loading)

        /** The results screen for a template's results (generated) and the photos they came from (original). */
        fun newInstance(
            context: Context, imageId: Long, categoryId: Long, resultImage: Array<String>,
            materialImages: Array<String>, isFromMarket: Boolean, createTime: Long,
            categoryPreview: String, backMainHome: Boolean,
        ): Intent = Intent(context, AiImageGeneratedActivity::class.java)
            .putExtra(IMAGE_ID, imageId)
            .putExtra(CATEGORY_ID, categoryId)
            .putExtra(GENERATED_IMAGE_URLS, resultImage)
            .putExtra(ORIGINAL_IMAGE_URLS, materialImages)
    }
}
