package app.makeup.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.audio.ProgressDialog
import app.keys.EditorViewModel
import kotlinx.coroutines.launch

/** The makeup video editor's export progress: the app's progress dialog over the editor's export percent. */
class ProgressDialogFragment : DialogFragment() {
    private val editorViewModel: EditorViewModel by viewModels({ requireParentFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // From STARTED the dialog is shown, so its views are there.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val dialog = dialog as ProgressDialog
                dialog.setTips(getString(R.string.makeup_video_exporting))
                editorViewModel.exportProgress.collect { dialog.setProgress(it) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ProgressDialog(requireContext())
}
