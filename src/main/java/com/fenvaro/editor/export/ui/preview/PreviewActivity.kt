package com.fenvaro.editor.export.ui.preview

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import databinding.ActivityPreviewBinding
import locale.LocaleHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.assemble.R

class PreviewActivity : AppCompatActivity() {

    companion object {
        /**
         * These extra keys must match the ones read in onCreate.
         */
        fun launch(context: Context, path: String, mimeType: String) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra("preview_path", path)
            intent.putExtra("preview_mime_type", mimeType)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPreviewBinding

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs before onCreate inflates any layout.
        LocaleHelper.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        binding = ActivityPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val path = intent.getStringExtra("preview_path")
        // A missing or empty path closes the screen, and the later path!! calls rely on this
        // return.
        if (TextUtils.isEmpty(path)) {
            finish()
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top inset is applied, so the bottom stays edge to edge.
            view.setPadding(0, systemBars.top, 0, 0)
            return@setOnApplyWindowInsetsListener windowInsets
        }

        val mimeType = intent.getStringExtra("preview_mime_type") ?: "image/*"
        val fragment: Fragment
        val fragmentName: String
        // Only the "video/" prefix is checked, so "video/mp4" goes to the video fragment and
        // everything else to the image fragment.
        if (mimeType.startsWith("video/")) {
            fragment = VideoPreviewFragment.newInstance(path!!)
            fragmentName = VideoPreviewFragment.getTag()
        } else {
            fragment = PreviewFragment.newInstance(path!!, mimeType)
            fragmentName = PreviewFragment.getTag()
        }

        // The container holds a single preview fragment, found by the tag of its class.
        supportFragmentManager.beginTransaction()
            .replace(R.id.preview_container, fragment, fragmentName)
            .commit()

    }
}
