/*
 * Hosts a collage editor for the image paths passed in the launch intent, switching between
 * poster, collage, splicing and free pages through a tab pager and a set of "senior" tool panels.
 * The companion's start helpers put the paths and the starting page into the intent. onCreate
 * checks the paths, wires the tabs, operation bar and editor listeners, and then hands off to
 * setupInitialState, which waits for the editor's first layout before loading layouts and
 * collecting view-model flows. pathsArray is shared state: selection swaps and image replacement
 * rewrite it in place, copy it back into the intent, and keep FilterManager renderer indices and
 * the cover path (entry 0) aligned with it. Layer edits made on the canvas are written back into
 * the layout entity of whichever page view the editor currently shows.
 */
package com.fenvaro.photo.simple.collage.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.play.core.splitcompat.SplitCompat
import ads.AdsServiceProvider
import ui.adjust.AdjustFragment
import app.layer.view.CollageLayout
import app.layer.view.FixedSizeCanvasView
import app.layer.view.LayerCanvasView
import app.layer.view.LayerLayoutView
import app.layer.view.LayerView
import app.layer.view.SelectionLayerView
import com.fenvaro.ads.proxy.AdsService
import com.fenvaro.photo.simple.collage.R
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.BlurParams
import com.fenvaro.photo.simple.collage.model.FilterEntity
import com.fenvaro.photo.simple.collage.model.LayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.model.TextLayerEntity
import com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity
import com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageConfigProxy
import com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageImagePickerProxy
import com.fenvaro.photo.simple.collage.proxy.ProxyUtils
import com.google.android.material.tabs.TabLayoutMediator
import databinding.ActivitySimpleCollageBinding
import databinding.LayoutExportActionBinding
import app.doodle2.DoodleItem
import app.shapes.DoodleFragment
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import app.export.progress.ExportProgressDialog
import action.Command
import command.CommandListener
import app.collage.render2.addDoodleOverlay
import app.collage.render2.addTextLayer
import app.collage.render2.hideOperation
import app.collage.render2.showConfirmDialog
import app.collage.render2.showOperation
import app.collage.render2.LayerRenderer
import extensions.removeLayer
import extensions.showTextEditor
import extensions.updateLayerMatrix
import app.collage.editor.CollageEvent
import app.collage.editor.DoodleViewModel
import app.collage.editor.ExportState
import app.draw.DrawnShape
import collage.filter.FilterFragment
import app.command.CommandHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sticker.BaseSticker
import sticker.ImageSticker
import sticker.Sticker
import sticker.TextSticker2
import sticker.TextSticker
import sticker.TransformableItem
import app.doodle.DoodleListener
import app.doodle.LayerListener
import app.doodle.LayoutListener
import app.doodle.LayerMatrixListener
import ui.collage.OperationAdapter
import collage.filter2.FilterManager
import app.collage.filter.ResultCallback
import app.sticker.ui.StickerGroupFragment
import app.tabs.TabAdapter
import app.tabs.TabPagerAdapter
import collage.textedit.TextEditDialog
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.DoodleEvent
import app.collage.editor.FilterViewModel
import app.collage.editor.LayoutEditorViewModel

/**
 * Acts as the click listener for the background, senior toggle, zoom toggle and export buttons;
 * every one of them is routed through onClick.
 */
class SimpleCollageActivity : AppCompatActivity(), View.OnClickListener {

    internal lateinit var binding: ActivitySimpleCollageBinding
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var seniorTabAdapter: TabAdapter
    private lateinit var operationAdapter: OperationAdapter
    private lateinit var pickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Set only in onCreate, and only when the intent carries a non-empty array. An index here is
     * also a FilterManager renderer index, and entry 0 is the cover path.
     */
    private lateinit var pathsArray: Array<String>
    /**
     * Mirrors effectViewModel.blurPreview through the CREATED-state collector in
     * setupInitialState. The image picker result reads it to decide whether the blur preview has
     * to follow a replaced image.
     */
    private var blurParams: BlurParams? = null

    /**
     * Both proxies are nullable. Picking does nothing without the picker proxy, and export falls
     * back to the folder name "Collage" without the config proxy.
     */
    private var imagePickerProxy: GeneratedSimpleCollageImagePickerProxy? = null
    private var configProxy: GeneratedSimpleCollageConfigProxy? = null

    /**
     * Marked internal rather than private so that code outside this class in the same module can
     * reach it, along with effectViewModel.
     */
    internal val layoutViewModel: LayoutEditorViewModel by viewModels { LayoutEditorViewModel.Factory(application) }
    private val imageViewModel: FilterViewModel by viewModels { FilterViewModel.Factory(application) }
    private val toolViewModel: DoodleViewModel by viewModels()
    internal val effectViewModel: CollageEditorViewModel by viewModels()
    private val exportViewModel: HistoryViewModel by viewModels()

    /**
     * May be null, so every ad call goes through a safe call and ads are simply skipped when no
     * service is provided.
     */
    private val adsService: AdsService? = AdsServiceProvider.getAdsService()

    /**
     * Re-applies the page setup each time a tab becomes the current page. It is registered only
     * after the initial page is set in onCreate.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            applyPageLayout(position)
        }
    }

    /**
     * Back presses are handled in a fixed precedence. An open operation bar closes first, then the
     * sticker/doodle panel, then the senior content panel. Only when none of these is visible does
     * the exit dialog appear.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            with(binding) {
                when {
                    operationRecyclerView.visibility == View.VISIBLE -> {
                        hideOperation(this)
                    }
                    seniorStickerLayout.visibility == View.VISIBLE -> {
                        val fragment =
                            supportFragmentManager.fragments.firstOrNull { it.isVisible }
                        // The visible fragment is reset, then the sticker panel closes: the selected
                        // tab's panel takes its place while the senior tools are shown.
                        when (fragment) {
                            is DoodleFragment -> fragment.resetCanvas()
                            is StickerGroupFragment -> effectViewModel.reset()
                        }
                        if (seniorImageView.isSelected) {
                            showSeniorPanel(seniorTabAdapter.getSelectedPosition())
                        } else {
                            seniorStickerLayout.visibility = View.GONE
                        }
                    }
                    // seniorImageView is selected while senior content is shown, so routing
                    // through onClick toggles back to the pager and tab layout.
                    seniorContentLayout.visibility == View.VISIBLE -> {
                        onClick(seniorImageView)
                    }
                    else -> showExitDialog()
                }
            }
        }
    }

    /**
     * Confirming the dialog dismisses it, shows an interstitial if an ads service exists, and
     * finishes the activity.
     */
    private fun showExitDialog() {
        showConfirmDialog { dialog ->
            dialog.dismiss()
            adsService?.showInterstitialAds(this, null)
            finish()
        }
    }

    /**
     * Keeps the operation bar in step with the canvas. The current page view type picks the
     * adapter mode, and the selected layer decides whether the bar is shown.
     */
    private val layerListener = object : LayoutListener {
        override fun onLayoutChanged(
            layout: CollageLayout,
            layer: Sticker?
        ) {
            // While a sticker or doodle panel is open, selection changes leave the operation bar
            // untouched.
            if (binding.seniorStickerLayout.visibility == View.VISIBLE) return
            // A null layer or one that is not a BaseSticker counts as not flipped.
            val isFlipped = layer.let {
                if (it is BaseSticker) {
                    it.isFlipped()
                } else {
                    false
                }
            }
            when (layout) {
                is SelectionLayerView -> {
                    // The poster mode takes the number of picked images, so the bar can depend on
                    // the image count.
                    operationAdapter.setPrimaryMode(pathsArray.size, isFlipped)
                }
                is LayerView -> {
                    operationAdapter.setFullMode(isFlipped)
                }
                is LayerLayoutView -> {
                    operationAdapter.updateSelection(layout.isInitialLayout, isFlipped)
                }
                is FixedSizeCanvasView -> {
                    operationAdapter.setAdvancedMode(isFlipped)
                }
            }
            // A null selection hides the bar and an ImageSticker shows it. Any other non-null
            // layer leaves the bar in its current state.
            if (layer != null) {
                if (layer is ImageSticker) {
                    showOperation(binding)
                }
            } else {
                hideOperation(binding)
            }
        }

        // Selecting a second image while one is already selected swaps the two images' sources,
        // then clears the selection.
        override fun onSelectionChanged(
            previous: Sticker?,
            current: Sticker?
        ) {
            // Needs two distinct non-null layers. A first tap, a deselect or re-tapping the same
            // layer only reaches the clearSelection call below.
            if (previous != null && current != null && previous != current) {
                if (previous is ImageSticker && current is ImageSticker) {
                    // Both paths and drawables are captured before either setImageSource call,
                    // because the first call replaces the source of previous.
                    val previousPath = previous.path
                    val currentPath = current.path
                    val previousDrawable = previous.drawable
                    val currentDrawable = current.drawable
                    val layout = binding.editorView.getLayout()
                    // On the splicing view, when the zoom toggle is off, the view is filled before
                    // the swap and fitted again only in the completion callback of the second
                    // load. That way the fit runs after both images have changed.
                    if (layout is LayerLayoutView) {
                        val isSelect = !binding.zoomImageView.isSelected
                        if (isSelect) {
                            layout.zoomToFill(false, refresh = false)
                        }
                        previous.setImageSource(
                            this@SimpleCollageActivity,
                            currentDrawable,
                            currentPath,
                            false
                        )
                        current.setImageSource(
                            this@SimpleCollageActivity,
                            previousDrawable,
                            previousPath,
                            false
                        ) {
                            if (isSelect) {
                                layout.zoomToFit(false)
                            }
                        }
                    } else {
                        previous.setImageSource(
                            this@SimpleCollageActivity,
                            currentDrawable,
                            currentPath
                        )
                        current.setImageSource(
                            this@SimpleCollageActivity,
                            previousDrawable,
                            previousPath
                        )
                    }
                    // No break is used, so if a path occurs more than once the last index wins.
                    // Example: paths [a, b, c] with previous=a and current=c give indices 0 and 2,
                    // and the array becomes [c, b, a].
                    var previousIndex = -1
                    var currentIndex = -1
                    pathsArray.forEachIndexed { index, s ->
                        if (TextUtils.equals(s, previousPath)) {
                            previousIndex = index
                        }
                        if (TextUtils.equals(s, currentPath)) {
                            currentIndex = index
                        }
                    }
                    // When either path is missing, or both resolve to the same index (for example
                    // identical paths), the array, intent and renderers are left unchanged.
                    if (previousIndex > -1 && currentIndex > -1 && previousIndex != currentIndex) {
                        pathsArray[previousIndex] = currentPath
                        pathsArray[currentIndex] = previousPath
                        // Writing the array back into the intent means any later read of the
                        // "paths" extra sees the swapped order.
                        intent.putExtra("paths", pathsArray)
                        // Renderers are indexed like pathsArray, so they are swapped with the same
                        // two indices to keep filters attached to the right image.
                        FilterManager.getInstance().swapRenderers(previousIndex, currentIndex)
                        // Entry 0 is the cover, so the cover path is refreshed only when the swap
                        // involves index 0.
                        if (previousIndex == 0 || currentIndex == 0) {
                            imageViewModel.setCoverPath(pathsArray[0])
                        }
                    }
                }
            }
            (binding.editorView.getLayout() as? LayerCanvasView)?.clearSelection()
        }
    }

    /**
     * Handles layers being added, removed or updated on the canvas, and keeps the page layout
     * entities and text editors in step with them.
     */
    private val layerClickListener = object : LayerListener {
        override fun onLayerAdded(layer: Sticker) {
            super.onLayerAdded(layer)
            // The entity list is picked by the current page view type: poster, collage, splicing
            // or free.
            if (layer is TextSticker2) {
                val layout = binding.editorView.getLayout()
                val entity: LayoutEntity? = when (layout) {
                    is SelectionLayerView -> layoutViewModel.poster
                    is LayerView -> layoutViewModel.collageLayout
                    is LayerLayoutView -> layoutViewModel.splicingLayout
                    is FixedSizeCanvasView -> layoutViewModel.freeLayout
                    else -> null
                }
                val textEntity = entity?.layers?.find {
                    it is TextOverlayLayerEntity && it.id == layer.id
                }
                // The dialog opens only if the page entity holds a TextOverlayLayerEntity with the
                // same id. On confirm the changed text and colours go to the sticker and the entity.
                if (textEntity !is TextOverlayLayerEntity) return
                TextEditDialog(
                    this@SimpleCollageActivity,
                    TextOverlayEditListener(textEntity, layer), textEntity
                ).show()
            }
        }

        // Only BaseStickers for which isFlipped() is true have their entity removed from the
        // current page's layout. Other layers are removed from the canvas alone.
        override fun onLayerRemoved(layer: Sticker) {
            super.onLayerRemoved(layer)
            if (layer is BaseSticker && layer.isFlipped()) {
                when (binding.editorView.getLayout()) {
                    is SelectionLayerView -> {
                        val poster = layoutViewModel.poster
                        if (poster != null) {
                            removeLayer(poster, layer.id)
                        }
                    }
                    is LayerView -> {
                        val poster = layoutViewModel.collageLayout
                        if (poster != null) {
                            removeLayer(poster, layer.id)
                        }
                    }
                    is LayerLayoutView -> {
                        val poster = layoutViewModel.splicingLayout
                        if (poster != null) {
                            removeLayer(poster, layer.id)
                        }
                    }
                    is FixedSizeCanvasView -> {
                        val poster = layoutViewModel.freeLayout
                        if (poster != null) {
                            removeLayer(poster, layer.id)
                        }
                    }
                }
            }
        }

        // A pulsing TextSticker opens the text editor. Only the poster and splicing views map to
        // an entity here, so on other pages the lookup yields null and nothing opens.
        override fun onLayerUpdated(layer: Sticker?) {
            if (layer is TextSticker && layer.isPulsing) {
                when (val layout = binding.editorView.getLayout()) {
                    null -> {}
                    else -> {
                        // isHighSelected marks the splicing view, and yChange records whether its
                        // zoom toggle is on. Together they decide whether the text change is
                        // wrapped in a fill/fit zoom.
                        var isHighSelected = false
                        var yChange = false
                        val layoutEntity: LayoutEntity? = when (layout) {
                            is SelectionLayerView -> {
                                layoutViewModel.poster
                            }
                            is LayerLayoutView -> {
                                isHighSelected = true
                                yChange = binding.zoomImageView.isSelected
                                layoutViewModel.splicingLayout
                            }
                            else -> null
                        }
                        val entity = layoutEntity?.layers?.find {
                            it is TextLayerEntity && it.id == layer.id
                        } as? TextLayerEntity
                        entity?.let {
                            showTextEditor(
                                layer, this@SimpleCollageActivity, entity
                            ) { text ->
                                if (isHighSelected && !yChange) {
                                    (layout as? LayerLayoutView)?.zoomToFill(false, refresh = false)
                                }
                                layer.setText(text, !isHighSelected || yChange)
                                // The entity content is updated as well, so the saved page layout
                                // holds the new text.
                                entity.content = text
                                if (isHighSelected && !yChange) {
                                    (layout as? LayerLayoutView)?.zoomToFit(false)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Each transform is stored into the matching layer entity of the current page. drawLayer is
     * left empty, and unknown view types are ignored.
     */
    private val layerTransformListener = object : LayerMatrixListener {
        override fun drawLayer(layer: Sticker, matrix: Matrix) {}

        override fun onLayerTransformed(
            layer: Sticker,
            matrix: Matrix
        ) {
            when (binding.editorView.getLayout()) {
                is SelectionLayerView -> {
                    val poster = layoutViewModel.poster
                    if (poster != null) {
                        updateLayerMatrix(poster, layer.id, matrix)
                    }
                }
                is LayerView -> {
                    val poster = layoutViewModel.collageLayout
                    if (poster != null) {
                        updateLayerMatrix(poster, layer.id, matrix)
                    }
                }
                is LayerLayoutView -> {
                    val poster = layoutViewModel.splicingLayout
                    if (poster != null) {
                        updateLayerMatrix(poster, layer.id, matrix)
                    }
                }
                is FixedSizeCanvasView -> {
                    val poster = layoutViewModel.freeLayout
                    if (poster != null) {
                        updateLayerMatrix(poster, layer.id, matrix)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * DoodleItem.index selects the action: 0 means the doodle was added and 1 means it was
     * removed. Redo repeats the action, undo applies its inverse, and any other index is ignored.
     */
    private val undoRedoListener = object : CommandListener<DoodleItem> {

        override fun redo(data: DoodleItem) {
            when (data.index) {
                0 -> {
                    binding.editorView.addDoodle(data.doodle)
                }
                1 -> {
                    binding.editorView.removeDoodle(data.doodle)
                }
                else -> {}
            }
        }

        override fun undo(data: DoodleItem) {
            when (data.index) {
                0 -> {
                    binding.editorView.removeDoodle(data.doodle)
                }
                1 -> {
                    binding.editorView.addDoodle(data.doodle)
                }
                else -> {}
            }
        }
    }

    /**
     * Page ids come from resource ids. They are what the "current_page" extra carries and what
     * pagerAdapter.indexOfTab maps to a pager position.
     */
    companion object {
        private val PAGE_POSTER = R.id.page_poster
        private val PAGE_COLLAGE = R.id.page_collage
        private val PAGE_SPLICING = R.id.page_splicing
        private val PAGE_FREE = R.id.page_free

        val collagePageId: Int get() = PAGE_COLLAGE
        val freePageId: Int get() = PAGE_FREE
        val posterPageId: Int get() = PAGE_POSTER
        val splicingPageId: Int get() = PAGE_SPLICING

        /**
         * Puts the paths, the starting page id and an optional group name into the intent. A
         * non-empty group name makes setupInitialState open the sticker group panel once the
         * editor is laid out.
         */
        fun start(
            context: Context,
            pathsArray: Array<String>,
            currentPage: Int = posterPageId,
            groupName: String? = null
        ) {
            context.startActivity(
                Intent(context, SimpleCollageActivity::class.java).apply {
                    putExtra("paths", pathsArray)
                    putExtra("current_page", currentPage)
                    putExtra("group_name", groupName)
                })
        }

        /**
         * Always starts on the poster page and adds a "layout_id" extra.
         */
        fun startAtLayout(
            context: Context,
            pathsArray: Array<String>,
            layoutId: Int
        ) {
            context.startActivity(Intent(context, SimpleCollageActivity::class.java).apply {
                putExtra("paths", pathsArray)
                putExtra("current_page", posterPageId)
                putExtra("layout_id", layoutId)
            })
        }

        /**
         * Always starts on the splicing page and adds a "splicing_index" extra.
         */
        fun startForSplicing(
            context: Context,
            pathsArray: Array<String>,
            splicingIndex: Int
        ) {
            context.startActivity(Intent(context, SimpleCollageActivity::class.java).apply {
                putExtra("paths", pathsArray)
                putExtra("current_page", splicingPageId)
                putExtra("splicing_index", splicingIndex)
            })
        }
    }

    /**
     * The activity result launcher is registered here during creation, as the Activity Result API
     * requires, before the activity reaches STARTED.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val color = ContextCompat.getColor(this, R.color.navigation_bar_color)
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(color, color)
        )
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)
        // Status bar appearance is not light, so the system draws light status bar icons.
        windowInsetsController.isAppearanceLightStatusBars = false
        binding = ActivitySimpleCollageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        imagePickerProxy = ProxyUtils.getAnnotationImagePickerProxy()
        configProxy = ProxyUtils.getAnnotationConfigProxy()
        // Pick image
        pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            imagePickerProxy?.simpleCollageImagePicker?.let { helper ->
                val list = helper.pickImageResult(result)
                // Only the first picked path is used. It replaces the selected ImageSticker's
                // image, unless that layer already shows the same path.
                if (list.isNotEmpty()) {
                    val path = list[0]
                    val layout = binding.editorView.getLayout()
                    val layer = (layout as? LayerCanvasView)?.selectedLayer
                    if (layer is ImageSticker
                        && !TextUtils.equals(layer.path, path)
                    ) {
                        // Unlike the swap, this search stops at the first matching index.
                        var s = -1
                        for (index in pathsArray.indices) {
                            if (TextUtils.equals(pathsArray[index], layer.path)) {
                                s = index
                                break
                            }
                        }
                        (layout as? LayerLayoutView)?.zoomToFill(false)
                        // If the selected layer's path is not in pathsArray, nothing is replaced.
                        // The splicing view has already been filled, though.
                        if (s > -1) {
                            // When the blur preview was built from the image being replaced and
                            // was not picked separately, the preview is moved to the new path with
                            // its other parameters kept.
                            val blurParams = blurParams
                            if (blurParams != null && TextUtils.equals(
                                    layer.path,
                                    blurParams.path
                                ) && !blurParams.isPick
                            ) {
                                effectViewModel.setBlurPreview(blurParams.copy(path = path))
                            }
                            // The array is updated in place and copied back into the intent. The
                            // cover is refreshed only when slot 0 changed.
                            pathsArray[s] = path
                            intent.putExtra("paths", pathsArray)
                            if (s == 0) {
                                imageViewModel.setCoverPath(pathsArray[0])
                            }
                            // The new image loads in a lifecycle-bound coroutine. The completion
                            // callback fits the splicing view again after the fill done above.
                            lifecycleScope.launch {
                                layer.setImageSource(
                                    this@SimpleCollageActivity,
                                    null,
                                    pathsArray[s],
                                    false
                                ) {
                                    (layout as? LayerLayoutView)?.zoomToFit(false)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The app bar is padded by the top system bar inset and the decor view by the bottom
        // navigation bar inset. Insets are returned unconsumed, so other listeners still see them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBarLayout) { v: View, insets: WindowInsetsCompat ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, innerPadding.top, 0, 0)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v: View, insets: WindowInsetsCompat ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(0, 0, 0, innerPadding.bottom)
            insets
        }
        // The callback is bound to this activity's lifecycle, so it is only active while the
        // activity is at least STARTED.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Missing or empty paths finish the activity at once, and none of the setup in the else
        // branch runs.
        val pathsArray = intent.getStringArrayExtra("paths")
        if (pathsArray == null || pathsArray.isEmpty()) {
            finish()
        } else {
            this.pathsArray = pathsArray
            setSupportActionBar(binding.toolbar)
            supportActionBar?.also {
                it.title = ""
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
            }
            binding.toolbar.setNavigationOnClickListener {
                showExitDialog()
            }
            adsService?.createAdaptiveBanner(application, binding.adsLayout)
            // The tab set is built for the number of images.
            pagerAdapter = TabPagerAdapter(this, pathsArray.size)
            binding.collageViewPager.apply {
                // Swiping is disabled, so pages change only by tapping tabs or by code.
                isUserInputEnabled = false
                adapter = pagerAdapter
            }
            // autoRefresh is true so tabs follow adapter changes, and smoothScroll is false so tab
            // taps jump straight to the page.
            TabLayoutMediator(binding.collageTabLayout, binding.collageViewPager, true, false) { tab, position ->
                tab.setIcon(pagerAdapter.getTab(position).icon)
            }.attach()
            // The tab callback passes the item id rather than the position to showSeniorPanel.
            seniorTabAdapter = TabAdapter({ position, itemId ->
                showSeniorPanel(itemId)
            })
            binding.seniorTabRecyclerView.adapter = seniorTabAdapter
            // Each operation acts on the layer selected on the current page view. Transform
            // actions need the layer to be a TransformableItem; otherwise the safe calls do
            // nothing.
            operationAdapter = OperationAdapter {
                val view = binding.editorView.getLayout()
                val layerCanvas = view as? LayerCanvasView
                val selectedLayer = layerCanvas?.selectedLayer
                val transformableItem = selectedLayer as? TransformableItem
                when (it.id) {
                    R.id.operation_replace -> {
                        imagePickerProxy?.simpleCollageImagePicker?.let { helper ->
                            pickerLauncher.launch(
                                helper.pickImageIntent(this, 1, 1, false, true)
                            )
                        }
                    }
                    R.id.operation_group -> {
                        layerCanvas?.enterGroupMode(
                            ContextCompat.getColor(
                                this,
                                R.color.group_highlight_color
                            )
                        )
                    }
                    R.id.operation_flip_horizontal -> {
                        transformableItem?.flipHorizontal()
                    }
                    R.id.operation_flip_vertical -> {
                        transformableItem?.flipVertical()
                    }
                    // Each rotate tap turns the layer by a fixed step of 5f, right for positive
                    // and left for negative.
                    R.id.operation_rotate_right -> {
                        transformableItem?.rotateBy(5f)
                    }
                    R.id.operation_rotate_left -> {
                        transformableItem?.rotateBy(-5f)
                    }
                    // The ratio is relative to the current factor s, so a multiplying scaleBy ends
                    // at s+0.05. Example: s=1.0 gives 1.05 and reaches 1.05; s=2.0 gives 1.025 and
                    // reaches 2.05. Zoom-out uses s-0.05 the same way.
                    R.id.operation_zoom_in -> {
                        transformableItem?.scaleBy(
                            (transformableItem.getScaleFactor() + 0.05f) / transformableItem.getScaleFactor()
                        )
                    }
                    R.id.operation_zoom_out -> {
                        transformableItem?.scaleBy(
                            (transformableItem.getScaleFactor() - 0.05f) / transformableItem.getScaleFactor()
                        )
                    }
                    else -> {}
                }
            }
            binding.operationRecyclerView.adapter = operationAdapter
            // Defaults to the poster page when no page id was passed. indexOfTab turns the
            // resource id into a pager position.
            val currentPage = intent.getIntExtra("current_page", PAGE_POSTER)
            val position = pagerAdapter.indexOfTab(currentPage)
            // The initial page is set without animation before the page callback is registered.
            // The first applyPageLayout call is made by setupInitialState after the editor has
            // been laid out.
            binding.collageViewPager.setCurrentItem(position, false)
            binding.collageViewPager.registerOnPageChangeCallback(pageChangeListener)
            binding.backgroundView.setOnClickListener(this)
            binding.seniorImageView.setOnClickListener(this)
            binding.zoomImageView.setOnClickListener(this)
            binding.editorView.setOnLayerClickListener(layerClickListener)
            binding.editorView.setOnLayerListener(layerListener)
            binding.editorView.setOnLayerTransformListener(layerTransformListener)
            // Every updated doodle is recorded in CommandHistory as an "added" item (index 0), so
            // undo removes it and redo adds it back through undoRedoListener.
            binding.editorView.setOnDoodleListener(object : DoodleListener {
                override fun onDoodleUpdated(
                    doodle: DrawnShape
                ) {
                    super.onDoodleUpdated(doodle)
                    CommandHistory.execute(
                        Command(
                            DoodleItem(doodle, 0),
                            "", undoRedoListener
                        ), false
                    )
                }
            })
            setupInitialState()
        }
    }

    /**
     * SplitCompat.installActivity runs after super.attachBaseContext so that this activity can use
     * code and resources from installed feature splits.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.installActivity(this)
    }

    /**
     * Deferred work needs the editor's measured size. The global layout listener removes itself
     * first, so its body runs once.
     */
    private fun setupInitialState() {
        binding.editorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.editorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Collage and splicing layouts are loaded for any image count, while poster and
                // free layouts are loaded only when there are at least two images.
                applyPageLayout(binding.collageViewPager.currentItem)
                layoutViewModel.also {
                    it.loadCollageByLayers(pathsArray.size)
                    it.loadSplicingByLayers(pathsArray.size)
                    if (pathsArray.size > 1) {
                        it.loadPosterByLayers(pathsArray.size)
                        it.loadFreeByLayers(pathsArray.size)
                    }
                }
                // A non-empty group name switches straight into senior mode and opens panel 4, the
                // sticker group panel.
                val groupName = intent.getStringExtra("group_name")
                if (!TextUtils.isEmpty(groupName)) {
                    binding.seniorContentLayout.visibility = View.VISIBLE
                    binding.seniorTabRecyclerView.visibility = View.VISIBLE
                    binding.collageViewPager.visibility = View.GONE
                    binding.collageTabLayout.visibility = View.GONE
                    binding.seniorImageView.isSelected = true
                    showSeniorPanel(4)
                }
            }
        })

        // freeLayout is read now, while the load calls above run only after the first layout pass.
        // If no free background layer is available yet, a default BlurParams built from the cover
        // path is used.
        val backgroundLayer = layoutViewModel.freeLayout
            ?.layers
            ?.firstOrNull { it is BackgroundLayerEntity } as? BackgroundLayerEntity

        val blurParams = backgroundLayer?.blurParams ?: BlurParams(
            pathsArray[0], -1, -1
        )
        effectViewModel.setBlurPreview(blurParams)
        imageViewModel.setCoverPath(pathsArray[0])
        // One renderer slot is ensured per image, matching the indices used by applyAdjust,
        // applyFilter and the swap code.
        FilterManager.getInstance().ensureRenderers(pathsArray.size)
        // These collectors are cancelled when the activity stops and restarted when it starts
        // again, so no UI updates arrive while it is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    effectViewModel.adjust.collect { applyAdjust(it) }
                }
                launch {
                    effectViewModel.filter.collect { applyFilter(it) }
                }
                launch { PreviewCollectionRoutine(this@SimpleCollageActivity).run() }
                launch {
                    toolViewModel.doodleEvent.collect { applyDoodleEvent(it) }
                }
                launch {
                    // A saved layout becomes the editor's canvas, its placeholders filled with the
                    // picked images.
                    layoutViewModel.collageEventFlow.collect { event ->
                        LayerRenderer.renderItem(
                            event, this@SimpleCollageActivity, binding.editorView, pathsArray
                        )?.let { binding.editorView.setLayout(it) }
                    }
                }
                // Progress updates feed the export dialog. On success, exporting mode is turned
                // off and the result is shown as image/jpeg. Every other state just turns
                // exporting mode off.
                launch {
                    layoutViewModel.progressFlow.collect { state ->
                        when (state) {
                            is ExportState.ExportProgress -> exportViewModel.updateProgress(state.progress)
                            is ExportState.ExportSuccess -> {
                                binding.editorView.setExporting(false)
                                exportViewModel.showResult(state.path, state.uri, "image/jpeg")
                            }
                            else -> binding.editorView.setExporting(false)
                        }
                    }
                }
            }
        }
        // This collector runs from CREATED onwards, so blurParams stays current even while the
        // activity is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                effectViewModel.blurPreview.collect {
                    this@SimpleCollageActivity.blurParams = it
                }
            }
        }
    }

    /**
     * The zoom toggle is shown only on the splicing page. The entering page's layout entity is
     * saved, or updated for the free page, and a page whose entity is still null is skipped.
     */
    private fun applyPageLayout(position: Int) {
        val item = pagerAdapter.getTab(position)
        binding.zoomImageView.visibility = if (item.id == PAGE_SPLICING) View.VISIBLE else View.GONE
        when (item.id) {
            PAGE_POSTER -> {
                val poster = layoutViewModel.poster
                if (poster != null) {
                    layoutViewModel.savePosterLayout(poster)
                }
            }
            PAGE_COLLAGE -> {
                val collageLayout = layoutViewModel.collageLayout
                if (collageLayout != null) {
                    layoutViewModel.saveCollageLayout(collageLayout)
                }
            }
            PAGE_SPLICING -> {
                val splicingLayout = layoutViewModel.splicingLayout
                if (splicingLayout != null) {
                    layoutViewModel.saveSplicingLayout(splicingLayout)
                }
            }
            PAGE_FREE -> {
                val freeLayout = layoutViewModel.freeLayout
                if (freeLayout != null) {
                    layoutViewModel.updateFreeLayout(freeLayout)
                }
            }
        }
    }

    /**
     * An empty list adds no overlay.
     */
    private fun applyLayers(layers: List<DrawnShape>) {
        if (layers.isNotEmpty()) {
            binding.editorView.addDoodleOverlay(layoutViewModel, layers)
        }
    }

    /**
     * Starts one adjust request per image index with the same settings. Each result only triggers
     * a redraw on the main thread, and the bitmap passed to the callback is not used here.
     */
    suspend fun applyAdjust(entity: AdjustEntity) {
        val callback: ResultCallback = object : ResultCallback {
            override fun onResult(result: Pair<String, Bitmap>) {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.editorView.invalidate()
                }
            }
        }
        pathsArray.forEachIndexed { index, s ->
            FilterManager.getInstance().applyAdjust(
                this, index, s, entity, callback
            )
        }
    }

    /**
     * A null filter is only stored. A non-null filter starts one LUT request per image index and
     * is stored after all requests are issued.
     */
    suspend fun applyFilter(entity: FilterEntity?) {
        if (entity == null) {
            effectViewModel.setFilterEntity(entity)
        } else {
            val callback: ResultCallback = object : ResultCallback {
                override fun onResult(result: Pair<String, Bitmap>) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.editorView.invalidate()
                    }
                }
            }
            pathsArray.forEachIndexed { index, s ->
                FilterManager.getInstance().applyLut(
                    this, index, s, entity, callback
                )
            }
            effectViewModel.setFilterEntity(entity)
        }
    }

    /**
     * Paint settings are forwarded straight to the editor view. A done event first returns to the
     * selected senior panel, then moves the finished doodles into an overlay.
     */
    private fun applyDoodleEvent(c: DoodleEvent) {
        when (c) {
            is DoodleEvent.DoodleDoneEvent -> {
                if (binding.seniorImageView.isSelected) {
                    val position = seniorTabAdapter.getSelectedPosition()
                    showSeniorPanel(position)
                }
                binding.editorView.takeDoodles { layers ->
                    applyLayers(layers)
                }
            }
            is DoodleEvent.DoodleStrokeEvent -> {
                binding.editorView.doodlePaintStrokeWidth = c.strokeWidth
            }
            is DoodleEvent.DoodleAlphaEvent -> {
                binding.editorView.doodlePaintAlpha = c.alpha
            }
            is DoodleEvent.DoodleColorEvent -> {
                binding.editorView.doodlePaintColor = c.color
            }
            is DoodleEvent.DoodleShapeEvent -> {
                binding.editorView.doodleShape = c.shape
            }
            is DoodleEvent.DoodleStrokePreviewEvent -> {
                binding.editorView.setEnablePreviewDoodleStroke(c.enable)
            }
            is DoodleEvent.DoodleEraserStrokePreviewEvent -> {
                binding.editorView.setEnablePreviewEraserStroke(c.enable)
            }
            is DoodleEvent.DoodleEraserStrokeEvent -> {
                binding.editorView.doodleEraserStrokeWidth = c.strokeWidth
            }
            is DoodleEvent.DoodleResetEvent -> {
                binding.editorView.clearDoodles()
            }
        }
    }

    /**
     * A background tap hides the operation bar and clears the selection. The other cases toggle
     * senior mode, toggle zoom, or start export.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.background_view -> {
                val operationRecyclerView = binding.operationRecyclerView
                if (operationRecyclerView.visibility == View.VISIBLE) {
                    hideOperation(binding)
                }
                val layout = binding.editorView.getLayout()
                if (layout is LayerCanvasView) {
                    layout.clearSelection()
                    layout.notifyInvalidate()
                }
            }
            R.id.senior_image_view -> {
                if (v.isSelected) {
                    binding.seniorContentLayout.visibility = View.GONE
                    binding.seniorTabRecyclerView.visibility = View.GONE
                    binding.collageViewPager.visibility = View.VISIBLE
                    binding.collageTabLayout.visibility = View.VISIBLE
                } else {
                    binding.seniorContentLayout.visibility = View.VISIBLE
                    binding.seniorTabRecyclerView.visibility = View.VISIBLE
                    binding.collageViewPager.visibility = View.GONE
                    binding.collageTabLayout.visibility = View.GONE
                    showSeniorPanel(seniorTabAdapter.getSelectedPosition())
                }
                // Selection flips after the branch, so the branch above acts on the old state:
                // selected means senior mode was showing and is now being closed.
                v.isSelected = !v.isSelected
            }
            // Turning zoom off resets the editor transform, while turning it on only enables
            // snapping. The selected state is also read by the swap, replace and text-edit code.
            R.id.zoom_image_view -> {
                if (v.isSelected) {
                    binding.editorView.resetTransform()
                    v.isSelected = false
                } else {
                    binding.editorView.setSnapEnabled(true)
                    v.isSelected = true
                }
            }
            // Export runs only when the editor has a layout. It enters exporting mode and passes
            // 1080 with the configured folder name, or "Collage" when no config is available.
            // Exporting mode is cleared by the progress collector.
            R.id.export_button -> {
                binding.editorView.getLayout()?.also { layout ->
                    binding.editorView.setExporting(true)
                    adsService?.showInterstitialAds(this@SimpleCollageActivity, null)
                    layoutViewModel.exportLayout(
                        layout, 1080,
                        configProxy?.simpleCollageConfig?.exportFolderName() ?: "Collage"
                    )
                    ExportProgressDialog.show(supportFragmentManager, ImageType.IMAGE)
                }
            }
        }
    }

    /**
     * The export menu item uses a custom action view, whose button is routed to onClick's export
     * branch.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_collage, menu)
        val menuItem = menu.findItem(R.id.menu_export)
        val operationBinding =
            LayoutExportActionBinding.inflate(LayoutInflater.from(this), null, false)
        menuItem.actionView = operationBinding.root
        operationBinding.exportButton.setOnClickListener(this)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The home item finishes the activity directly, without the exit dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unregisters the page callback, destroys the banner and releases the FilterManager instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.collageViewPager.unregisterOnPageChangeCallback(pageChangeListener)
        adsService?.destroyAdaptiveBanner(application, binding.adsLayout)
        FilterManager.getInstance().release()
    }


    /**
     * Item 3 opens a text dialog that adds a text layer and returns. Items 1 and 2 show the filter
     * and doodle panels, item 4 the sticker group panel, and any other id the adjust panel.
     * Fragments are looked up by tag and added only the first time, then shown in place of the
     * currently visible fragment.
     */
    private fun showSeniorPanel(itemId: Int) {
        if (itemId == 3) {
            TextEditDialog(
                this, object : TextEditDialog.TextConfirmListener {
                    override fun onConfirm(
                        text: String,
                        color: Int,
                        style: Int
                    ) {
                        binding.editorView.addTextLayer(
                            layoutViewModel, text, color, style
                        )
                    }
                }
            ).show()
            return
        }

        val nativeFragment: Fragment?
        val tag: String
        val targetId: Int
        when (itemId) {
            1 -> {
                tag = FilterFragment.fragmentTag
                nativeFragment =
                    supportFragmentManager.findFragmentByTag(tag)
                targetId = binding.seniorContentLayout.id
            }
            2 -> {
                tag = DoodleFragment.fragmentTag
                nativeFragment =
                    supportFragmentManager.findFragmentByTag(tag)
                targetId = binding.seniorStickerLayout.id
            }
            4 -> {
                tag = StickerGroupFragment.fragmentTag
                nativeFragment =
                    supportFragmentManager.findFragmentByTag(tag)
                targetId = binding.seniorStickerLayout.id
            }
            else -> {
                tag = AdjustFragment.fragmentTag
                nativeFragment =
                    supportFragmentManager.findFragmentByTag(tag)
                targetId = binding.seniorContentLayout.id
            }
        }
        // isAdd is true when the fragment already exists, so it is only shown again and never
        // added twice.
        val isAdd = (nativeFragment != null)
        val fragment: Fragment = nativeFragment ?: when (itemId) {
            1 -> FilterFragment.newInstance()
            2 -> DoodleFragment.newInstance()
            4 -> StickerGroupFragment.newInstance(
                intent.getStringExtra("group_name")
            )
            else -> AdjustFragment.newInstance()
        }

        // Sticker-layout panels unlock, and content panels lock, every BaseSticker for which
        // isFlipped() is false. The two containers swap between VISIBLE and INVISIBLE.
        if (targetId == R.id.senior_sticker_layout) {
            binding.seniorStickerLayout.visibility = View.VISIBLE
            binding.seniorContentLayout.visibility = View.INVISIBLE
            binding.editorView.getLayout()?.also {
                it.layerList.forEach { sticker ->
                    if (sticker is BaseSticker) {
                        if (!sticker.isFlipped()) {
                            sticker.setLocked(false)
                        }
                    }
                }
            }
        } else {
            binding.seniorContentLayout.visibility = View.VISIBLE
            binding.seniorStickerLayout.visibility = View.INVISIBLE
            binding.editorView.getLayout()?.also {
                it.layerList.forEach { sticker ->
                    if (sticker is BaseSticker) {
                        if (!sticker.isFlipped()) {
                            sticker.setLocked(true)
                        }
                    }
                }
            }
        }

        // Opening the doodle panel puts the editor into doodling mode before the fragment is
        // shown.
        if (tag == DoodleFragment.fragmentTag) {
            binding.editorView.startDoodling()
        }
        val transaction =
            supportFragmentManager.beginTransaction()
        // The first visible fragment is hidden in the same transaction that shows the target, so
        // only one panel is visible after the commit.
        val oldFragment =
            supportFragmentManager
                .fragments
                .firstOrNull { it.isVisible }
        if (!isAdd) {
            transaction.add(targetId, fragment, tag)
        }
        if (oldFragment != null) {
            transaction.hide(oldFragment)
        }
        transaction.show(fragment)
        transaction.commit()
    }

}
