package com.faceunity.fu_ui.view

import android.os.Bundle
import app.home.HiltFuEditBase
import app.home.PhotoEditFragment
import com.fenvaro.assemble.R

/**
 * The camera's photo edit screen: full screen (ImmersiveActivity), it shows PhotoEditFragment with this
 * intent's extras as its arguments (key_media_uri: the photo's uri; key_media_file_path: its file).
 */
class FuEditActivity : HiltFuEditBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fu_edit)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fu_edit_container, PhotoEditFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
