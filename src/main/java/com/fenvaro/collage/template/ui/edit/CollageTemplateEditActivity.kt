package com.fenvaro.collage.template.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.EditorLayoutBinding
import app.collage.render.renderFullLayout
import app.history.HistoryManager
import com.fenvaro.collage.template.proxy.GeneratedCollageTemplateConfigProxy
import com.fenvaro.collage.template.proxy.ProxyUtils
import kotlinx.coroutines.launch
import resources.R

/**
 * Host of the template editor, opened with the identity of a downloaded template
 * (templates/<identity>/config.json), read by the edit panels as "arg_template_identity".
 * Shows the editable layout on the editor canvas; undo/redo step through the edit history and
 * apply exports the canvas as a JPEG into the configured Pictures folder.
 */
class CollageTemplateEditActivity : AppCompatActivity() {
    lateinit var binding: EditorLayoutBinding
    lateinit var viewModel: EditViewModel
    private val configProxy: GeneratedCollageTemplateConfigProxy? by lazy { ProxyUtils.getAnnotationConfigProxy() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val identity = intent.getLongExtra("arg_template_identity", -1L)
        // Activity-scoped, so the edit panels share it through the same factory and key.
        viewModel = ViewModelProvider(this, EditViewModel.EditViewModelFactory(application, identity))[EditViewModel::class.java]
        if (savedInstanceState == null) {
            HistoryManager.clear()
            viewModel.handleIntent(EditAction2.ParseTemplate(identity))
        }
        viewModel.handleIntent(EditAction2.StartLayerObserver)

        binding.undoButton.setOnClickListener { HistoryManager.undo() }
        binding.redoButton.setOnClickListener { HistoryManager.redo() }
        binding.applyButton.setOnClickListener {
            binding.editorView.getLayout()?.also { layout ->
                binding.editorView.setExporting(true)
                viewModel.handleIntent(
                    EditAction2.Export(layout, 1080, configProxy?.collageTemplateConfig?.exportFolderName())
                )
            }
        }
        // The canvas is sized from the editor view, so the layout is rendered once it is laid out.
        binding.editorView.doOnLayout {
            lifecycleScope.launch {
                viewModel.uiState.collect { state ->
                    if (state is ResultState.Success) {
                        renderFullLayout(binding.editorView, this@CollageTemplateEditActivity, state.layout)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.exportState.collect { state ->
                when (state) {
                    is ExportState.ExportProcessing -> Unit
                    is ExportState.ExportSuccess -> binding.editorView.setExporting(false)
                    is ExportState.ExportFailure -> {
                        binding.editorView.setExporting(false)
                        Toast.makeText(this@CollageTemplateEditActivity, R.string.export_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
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
