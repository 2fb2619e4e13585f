package com.faceunity.fu_ui.view

import android.os.Bundle
import app.home.HiltCapturePreviewBase
import app.home.PreviewFragment
import com.fenvaro.assemble.R
import sticker.repo.AppPreferences

/**
 * The capture preview screen: shows PreviewFragment with this intent's extras as its arguments
 * (key_preview_type 1 photo / 2 video, key_media_uri, key_media_file_path, key_scaffold).
 */
class CapturePreviewActivity : HiltCapturePreviewBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The preview reads and stores the chosen watermark in the camera's settings store.
        AppPreferences.init(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture_preview)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.capture_preview_container, PreviewFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
