package com.faceunity.fu_ui.view

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.fenvaro.assemble.R

/**
 * The full-screen view of the camera's result, opened from EditPreview with extras "path" (the
 * saved picture or video) and "edit_type" (0 picture, else video: its first frame is shown).
 */
class LargePreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_large_preview)
        val image = findViewById<ImageView>(R.id.large_preview_image)
        image.setOnClickListener { finishAfterTransition() }
        Glide.with(this).load(intent.getStringExtra("path")).into(image)
    }
}
