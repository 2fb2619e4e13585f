/*
 * Hosts the makeup photo editor: it passes system-bar insets and the content view's size to the
 * preview view model, and on a fresh start only adds the editor fragment built from the intent.
 */
package app.makeup.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.beauty3.EditorPreviewViewModel
import com.fenvaro.camera.makeup.commonui.data.UserIntent

/**
 * Host of the makeup photo editor: its intent's extras are the fragment's arguments
 * (edit_media_file_path, edit_user_intent); the window insets and the window's size go to the editor's preview state.
 */
class MakeupEditorActivity : AppCompatActivity() {
    private val previewViewModel: EditorPreviewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = findViewById<android.view.View>(android.R.id.content)
        // Only system-bar insets are stored, and the insets are returned unconsumed, so the
        // fragment's views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            previewViewModel.setInsets(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
        // Runs after every layout pass, so the stored preview size follows rotations and window
        // resizes.
        content.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            previewViewModel.setPreviewSize(android.util.Size(v.width, v.height))
        }
        // After recreation the fragment manager restores the editor, so replacing it again would
        // discard that restored editor.
        if (savedInstanceState == null) {
            // Without a file path there is nothing to edit, so the activity finishes at once.
            val path = intent.getStringExtra("edit_media_file_path") ?: return finish()
            val userIntent = IntentCompat.getParcelableExtra(intent, "edit_user_intent", UserIntent::class.java)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MakeupEditorFragment(path, userIntent))
                .commit()
        }
    }
}
