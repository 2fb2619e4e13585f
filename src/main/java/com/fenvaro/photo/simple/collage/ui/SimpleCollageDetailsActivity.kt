/*
 * Shows a preview of one collage layout, given in the intent either as a parcelable or as an id to
 * look up, and lets the user pick images for it. onCreate reads the intent extras and registers
 * the picker launcher. When an id was passed, it also collects a layout flow from the view model.
 * Each matching layout from that flow replaces the layout field and redraws the preview. Tapping
 * add opens the picker with image limits set by the layout's group, and the result handler passes
 * the chosen images to SimpleCollageActivity and closes this screen.
 */
package com.fenvaro.photo.simple.collage.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import collage.R
import com.bumptech.glide.Glide
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageImagePickerProxy
import com.fenvaro.photo.simple.collage.proxy.ProxyUtils
import databinding.SimpleCollageDetailsBinding
import app.collage.editor.LayoutEditorViewModel
import app.collage.editor.LayoutResult
import helper.ActivityContextHelper
import kotlinx.coroutines.launch
import app.collage.render2.LayerRenderer
import app.collage.render2.SystemUtils
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Handles the back and add buttons itself through onClick.
 */
class SimpleCollageDetailsActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: SimpleCollageDetailsBinding
    private lateinit var pickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Stays null if ProxyUtils returns none, and then the add button launches nothing.
     */
    private var imagePickerProxy: GeneratedSimpleCollageImagePickerProxy? = null
    /**
     * Set from the intent or later from the loaded flow, and read by both onClick and
     * onImagePicked.
     */
    private var layout: LayoutEntity? = null
    /**
     * -1 means no id was passed, so no layout flow is loaded and only the parcelable layout is
     * shown.
     */
    private var layoutId = -1
    /**
     * Position of the layout in the loaded free list, passed to startForSplicing only for group-4
     * layouts.
     */
    private var currentIndex = 0

    private val viewModel: LayoutEditorViewModel by viewModels()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        ActivityContextHelper.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 沉浸式导航栏
        val navigationBarColor = ContextCompat.getColor(this, R.color.navigation_bar)
        // The same color is given for light and dark mode, so the navigation bar keeps one color
        // in both.
        enableEdgeToEdge(
            navigationBarStyle =
                SystemBarStyle.auto(
                    navigationBarColor,
                    navigationBarColor
                )
        )

        binding = SimpleCollageDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge draws content under the status bar, so the root is padded down by its
        // height.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            applyWindowInsets(view, insets)
        }

        // API 33 added the typed getParcelableExtra, and older versions need the deprecated
        // untyped call.
        layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("layout", LayoutEntity::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("layout")
        }
        layoutId = intent.getIntExtra("layout_id", -1)
        // With neither a layout nor an id there is nothing to show, so the screen closes before
        // any view wiring or flow collection.
        if (layout == null && layoutId == -1) {
            finish()
            return
        }

        currentIndex = intent.getIntExtra("index", 0)

        imagePickerProxy = ProxyUtils.getAnnotationImagePickerProxy()
        pickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {result ->
            onImagePicked(result)
        }

        // With only an id, the preview stays empty until the flow delivers the matching layout.
        layout?.let { updatePreview(it) }

        binding.backButton.setOnClickListener(this)
        binding.addButton.setOnClickListener(this)

        loadSelectedImages()
    }

    // True when the leading digit of the layout id is 4
    private fun isFourGroupLayout(layoutId: Int): Boolean {
        // Divides by 10 until one digit is left: 423 goes to 42 and then to 4, giving true. A
        // negative id is already below 10 and never equals 4.
        var value = layoutId
        while (value >= 10) {
            value /= 10
        }
        return value == 4
    }

    private fun updatePreview(layout: LayoutEntity) {
        val layoutParams = binding.previewImageView.layoutParams
        val screenWidth = resources.displayMetrics.widthPixels
        // The preview width is the screen width less 32 dp, and the height keeps the cover's
        // aspect ratio. For example, a 1080 px screen at density 3 gives 984 px, and a 3:4 cover
        // then gives a height of 1312 px.
        val totalMargin = SystemUtils.dpToPx(this, 32f)
        val previewWidth = screenWidth - totalMargin
        val previewHeight = (previewWidth * layout.coverHeight / layout.coverWidth).toInt()
        layoutParams.height = previewHeight
        binding.previewImageView.layoutParams = layoutParams

        val count = LayerRenderer.countPlaceholders(layout)
        // INVISIBLE hides the count but keeps its space in the layout.
        if (isFourGroupLayout(layout.id)) {
            binding.imageCountTextView.visibility = View.INVISIBLE
        } else {
            binding.imageCountTextView.visibility = View.VISIBLE
            binding.imageCountTextView.text = getString(R.string.image_count_format, count)
        }
        // The preview background color shows while the cover image loads.
        Glide.with(this)
            .load("https://images.example/SimpleCollage/${layout.cover}?x-oss-process=image/resize,w_720")
            .placeholder(R.color.preview_background).into(binding.previewImageView)
    }

    private fun loadSelectedImages() {

        if (layoutId != -1) {
            // Falls back to 4 images when the intent carries no count.
            val imageCount = intent.getIntExtra("image_count", 4)
            if (isFourGroupLayout(layoutId)) {
                // Group-4 ids load the free layer list and other ids load the collage list, each
                // for the given image count.
                viewModel.loadFreeByLayers(imageCount)

                val freeLayersFlow = viewModel.freeLayersFlow

                lifecycleScope.launch(EmptyCoroutineContext) {
                    // Collection stops below STARTED and restarts on each return to STARTED, so
                    // the preview is redrawn from whatever the flow emits then.
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        freeLayersFlow
                            .collect {
                                when (it) {
                                    is LayoutResult.LayoutResultSuccess -> {
                                        // Index of the first layout with the id. For example, ids
                                        // [41, 42, 43] with layoutId 42 give index 1. With no
                                        // match, layout and currentIndex keep their values.
                                        val targetIndex = it.layouts.firstOrNull { layout ->
                                            layoutId == layout.id
                                        }?.let { layout ->
                                            it.layouts.indexOf(layout)
                                        }
                                        if (targetIndex != null && targetIndex > -1) {
                                            layout = it.layouts[targetIndex]
                                            currentIndex = targetIndex
                                            updatePreview(layout!!)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                    }
                }
            } else {
                viewModel.loadCollageByLayers(imageCount)
                val collageLayersFlow = viewModel.collageLayersFlow

                lifecycleScope.launch(EmptyCoroutineContext) {
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        collageLayersFlow
                            .collect {
                                when (it) {
                                    is LayoutResult.LayoutResultSuccess -> {
                                        // Unlike the free branch, this leaves currentIndex at its
                                        // intent value, since only group-4 layouts use it.
                                        val targetLayout = it.layouts.firstOrNull { layout ->
                                            layoutId == layout.id
                                        }
                                        targetLayout?.let { target ->
                                            layout = target
                                            updatePreview(layout!!)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {
                finish()
            }
            R.id.addButton -> {
                // Does nothing while no layout is known, so taps before the flow delivers one are
                // ignored.
                layout?.let {
                    val minCount: Int
                    val maxCount: Int
                    // Group-4 layouts accept 2 to 9 images, and any other layout needs exactly as
                    // many images as it has placeholders.
                    if (isFourGroupLayout(it.id)) {
                        minCount = 2
                        maxCount = 9
                    } else {
                        val imageCount = LayerRenderer.countPlaceholders(it)
                        minCount = imageCount
                        maxCount = imageCount
                    }

                    val intent = imagePickerProxy?.simpleCollageImagePicker?.pickImageIntent(
                        this, minCount, maxCount, true, true)
                    // If the proxy, its picker or the intent is null, nothing is launched.
                    intent?.let { intent -> pickerLauncher.launch(intent) }
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Sets only top padding, which overwrites any existing padding. The insets are returned
         * unconsumed, so child views still receive them.
         */
        private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(0, statusBars.top, 0, 0)
            return insets
        }

        /**
         * As an extension declared inside the class, it can read the activity's private fields.
         * The launcher callback registered in onCreate calls it.
         */
        private fun SimpleCollageDetailsActivity.onImagePicked(result: ActivityResult) {
            val selectedImages = imagePickerProxy?.simpleCollageImagePicker?.pickImageResult(result)
            // A null or empty result returns early and leaves this screen open.
            if (!selectedImages.isNullOrEmpty()) {
                // Group-4 layouts pass the list index, and other layouts pass the layout id.
                if (isFourGroupLayout(layout!!.id)) {
                    SimpleCollageActivity.startForSplicing(this, selectedImages.toTypedArray(),
                        currentIndex
                    )
                } else {
                    SimpleCollageActivity.startAtLayout(this,
                        selectedImages.toTypedArray(), layout!!.id
                    )
                }
                // The screen closes only after the images have been handed on.
                finish() // 传递图片后关闭当前页面
            }
        }
    }
}
