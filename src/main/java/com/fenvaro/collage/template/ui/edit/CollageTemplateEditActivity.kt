package com.fenvaro.collage.template.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.binding.RootFrameBinding

/**
 * Host of the template editor, opened with the identity of a downloaded template
 * (templates/<identity>/config.json), read by the edit panels as "arg_template_identity".
 */
class CollageTemplateEditActivity : AppCompatActivity() {
    lateinit var binding: RootFrameBinding
    lateinit var viewModel: EditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RootFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val identity = intent.getLongExtra("arg_template_identity", -1L)
        // Activity-scoped, so the edit panels share it through the same factory and key.
        viewModel = ViewModelProvider(this, EditViewModel.EditViewModelFactory(application, identity))[EditViewModel::class.java]
        if (savedInstanceState == null) {
            viewModel.handleIntent(EditAction2.ParseTemplate(identity))
        }
        viewModel.handleIntent(EditAction2.StartLayerObserver)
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
