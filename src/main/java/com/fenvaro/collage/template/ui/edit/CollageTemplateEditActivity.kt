package com.fenvaro.collage.template.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.export.progress.ExportProgressDialog
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.EditorLayoutBinding
import app.collage.ActionOption
import app.collage.EditAction as ToolAction
import app.collage.TransformOp
import app.collage.ui.OperatorAdapter
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import app.collage.ui.ToolAdapter
import app.editor.tools.ToolsAnimationController
import app.palette.TextEditDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.collage.ui.LayerAdapter
import com.bumptech.glide.Glide
import app.history.HistoryManager
import com.fenvaro.collage.template.proxy.GeneratedCollageTemplateConfigProxy
import com.fenvaro.collage.template.proxy.ProxyUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Host of the template editor, opened with the identity of a downloaded template
 * (templates/<identity>/config.json), read by the edit panels as "arg_template_identity".
 * Shows the editable layout on the editor canvas; undo/redo step through the edit history and
 * apply exports the canvas as a JPEG into the configured Pictures folder. The tools list at the
 * bottom opens each tool's edit panel in the tools container (ToolsAnimationController), and the
 * view model's edit events are applied to the canvas by EditEventCollector.
 */
class CollageTemplateEditActivity : AppCompatActivity() {
    lateinit var binding: EditorLayoutBinding
    lateinit var viewModel: EditViewModel
    /** The export's progress and result, shown by the export progress dialog. */
    val helperViewModel: HistoryViewModel by viewModels()
    lateinit var bottomAnimator: ToolsAnimationController
    private lateinit var toolAdapter: ToolAdapter
    lateinit var layersAdapter: LayerAdapter
    /** The selected layer's operations (LayerSelectionCollector fills it). */
    lateinit var operationAdapter: OperatorAdapter
    /** Set once the first loaded layout has opened the replace panel. */
    var replaceGuideShown = false
    private val addImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        ProxyUtils.getAnnotationImagePickerProxy()?.collageTemplateImagePicker?.pickImageResult(result)?.firstOrNull()
            ?.let { viewModel.handleIntent(EditIntent.AddImageLayer(it)) }
    }
    private val replaceImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val layer = operationAdapter.selectedLayer ?: return@registerForActivityResult
        ProxyUtils.getAnnotationImagePickerProxy()?.collageTemplateImagePicker?.pickImageResult(result)?.firstOrNull()
            ?.let { viewModel.handleIntent(EditIntent.ReplacePlaceholder(layer.id, it)) }
    }
    val configProxy: GeneratedCollageTemplateConfigProxy? by lazy { ProxyUtils.getAnnotationConfigProxy() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val identity = intent.getLongExtra("arg_template_identity", -1L)
        // Activity-scoped, so the edit panels share it through the same factory and key.
        viewModel = ViewModelProvider(this, EditViewModel.EditViewModelFactory(application, identity))[EditViewModel::class.java]
        if (savedInstanceState == null) {
            HistoryManager.clear()
            viewModel.handleIntent(EditIntent.ParseTemplate(identity))
        }
        viewModel.handleIntent(EditIntent.StartLayerObserver)

        bottomAnimator = ToolsAnimationController(
            binding, resources,
            onSwitchFragment = ::showToolFragment,
            onHideFragment = { supportFragmentManager.beginTransaction().hide(it).commitNow() },
            onLayersStateChange = { imageVisible, listVisible ->
                binding.layersImageView.visibility = if (imageVisible) View.VISIBLE else View.GONE
                binding.layersRecyclerView.visibility = if (listVisible) View.VISIBLE else View.GONE
            },
            onToolsDeselect = { toolAdapter.selectPosition(-1) },
            onLayerDeselect = { viewModel.handleIntent(EditIntent.DeselectLayer) }
        )
        toolAdapter = ToolAdapter { tool, _ ->
            when (tool) {
                // Text opens the text dialog for a new text layer, add the image picker for an image layer.
                is ToolAction.TextAction -> {
                    viewModel.handleIntent(EditIntent.SetCurrentText(-1))
                    TextEditDialogFragment.show(supportFragmentManager)
                }
                is ToolAction.AddAction -> ProxyUtils.getAnnotationImagePickerProxy()?.collageTemplateImagePicker?.let {
                    addImageLauncher.launch(it.pickImageIntent(this, 1, 1, false, true))
                }
                else -> bottomAnimator.toggleTools(tool)
            }
        }
        binding.toolsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.toolsRecyclerView.adapter = toolAdapter
        layersAdapter = LayerAdapter(
            Glide.with(this),
            { id -> viewModel.layerBitmaps.value[id] },
            { layer -> viewModel.handleIntent(EditIntent.SelectLayer(layer.id)) },
            { from, to -> viewModel.handleIntent(EditIntent.UpdateLayerIndex(from, to)) }
        )
        binding.layersRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.layersRecyclerView.adapter = layersAdapter
        layersAdapter.attachToRecyclerView(binding.layersRecyclerView)
        operationAdapter = OperatorAdapter(::onOperatorClick)
        binding.layerOperationLayout.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.layerOperationLayout.adapter = operationAdapter
        // A tap on the canvas selects its layer (or, on empty space, none), as the layers list does.
        binding.editorView.setOnLayerListener(object : app.doodle.LayoutListener {
            override fun onLayoutChanged(layout: app.layer.view.CollageLayout, layer: sticker.Sticker?) =
                viewModel.handleIntent(layer?.let { EditIntent.SelectLayer(it.id) } ?: EditIntent.DeselectLayer)
        })
        // Back (also sent by the panels themselves) closes the open panel before the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val panel = supportFragmentManager.fragments.firstOrNull { it.isVisible && it.id == binding.toolsContainLayout.id }
                if (panel != null && binding.toolsContainLayout.visibility == View.VISIBLE) {
                    bottomAnimator.animateToolsOutWithFragment(panel)
                } else {
                    finish()
                }
            }
        })

        binding.undoButton.setOnClickListener { HistoryManager.undo() }
        binding.redoButton.setOnClickListener { HistoryManager.redo() }
        binding.applyButton.setOnClickListener {
            binding.editorView.getLayout()?.also { layout ->
                binding.editorView.setExporting(true)
                viewModel.handleIntent(
                    EditIntent.Export(layout, 1080, configProxy?.collageTemplateConfig?.exportFolderName())
                )
                ExportProgressDialog.show(supportFragmentManager, ImageType.IMAGE)
            }
        }
        lifecycleScope.launchObservers(this)
    }

    /** The canvas is sized from the editor view, so the layout is rendered once it is laid out. */
    suspend fun observeLayoutUpdates() {
        suspendCancellableCoroutine<Unit> { laidOut -> binding.editorView.doOnLayout { laidOut.resume(Unit) } }
        coroutineScope { with(LayoutUpdateLauncher(this@CollageTemplateEditActivity)) { invoke() } }
    }

    suspend fun observeExportResult() = coroutineScope { with(ExportResultLauncher(this@CollageTemplateEditActivity)) { invoke() } }

    suspend fun observeToolbarState() = coroutineScope { with(ToolbarStateLauncher(this@CollageTemplateEditActivity)) { invoke() } }

    suspend fun observeLayerIds() = coroutineScope { with(LayerIdsLauncher(this@CollageTemplateEditActivity)) { invoke() } }

    /** Sends the tapped operation of the layer operations bar for the selected layer. */
    private fun onOperatorClick(option: ActionOption) {
        val layer = operationAdapter.selectedLayer ?: return
        val transform = when (option) {
            ActionOption.AntiClockwise -> TransformOp.ROTATE_CCW
            ActionOption.Clockwise -> TransformOp.ROTATE_CW
            ActionOption.ZoomIn -> TransformOp.ZOOM_IN
            ActionOption.ZoomOut -> TransformOp.ZOOM_OUT
            ActionOption.FlipHorizontal -> TransformOp.FLIP_HORIZONTAL
            ActionOption.FlipVertical -> TransformOp.FLIP_VERTICAL
            else -> null
        }
        if (transform != null) return viewModel.handleIntent(EditIntent.TransformSelectedLayer(layer.id, transform))
        when (option) {
            ActionOption.Replace -> ProxyUtils.getAnnotationImagePickerProxy()?.collageTemplateImagePicker?.let {
                replaceImageLauncher.launch(it.pickImageIntent(this, 1, 1, false, true))
            }
            ActionOption.Crop -> app.collage.crop.CollageCropDialog.show(
                supportFragmentManager, layer.id, (layer as? CollageTemplateEditablePlaceholderLayer)?.path ?: ""
            )
            ActionOption.Swap -> {
                // Swaps with the next placeholder of the layout (the first after the last).
                val ids = (viewModel.uiState.value as? ResultState.Success)?.layout?.layers
                    ?.filterIsInstance<CollageTemplateEditablePlaceholderLayer>()?.map { it.id } ?: return
                viewModel.handleIntent(EditIntent.SwapLayer(layer.id, ids[(ids.indexOf(layer.id) + 1) % ids.size]))
            }
            ActionOption.Copy -> viewModel.handleIntent(EditIntent.CopyLayer(layer.id))
            ActionOption.Delete -> viewModel.handleIntent(EditIntent.RemoveLayer(layer.id))
            ActionOption.Style -> {
                viewModel.handleIntent(EditIntent.SetCurrentText(layer.id))
                TextEditDialogFragment.show(supportFragmentManager)
            }
            else -> Unit
        }
    }

    /** Shows the panel under tag in the tools container, adding it on first use, and hides the others. */
    private fun showToolFragment(tag: String, factory: () -> androidx.fragment.app.Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == binding.toolsContainLayout.id && it.tag != tag }.forEach { transaction.hide(it) }
        val existing = supportFragmentManager.findFragmentByTag(tag)
        if (existing != null) transaction.show(existing) else transaction.add(binding.toolsContainLayout.id, factory(), tag)
        transaction.commitNow()
    }

    companion object Launcher {
        val launcher: Launcher get() = this

        fun start(context: Context, identity: Long) {
            val intent = Intent(context, CollageTemplateEditActivity::class.java)
            intent.putExtra("arg_template_identity", identity)
            context.startActivity(intent)
        }
    }
}
