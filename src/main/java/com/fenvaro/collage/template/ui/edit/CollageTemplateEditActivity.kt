package com.fenvaro.collage.template.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.binding.RootFrameBinding

/**
 * Host of the template editor, opened with the identity of a downloaded template
 * (templates/<identity>/config.json), read by the edit panels as "arg_template_identity".
 */
class CollageTemplateEditActivity : AppCompatActivity() {
    lateinit var binding: RootFrameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RootFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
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
