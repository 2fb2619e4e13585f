/*
 * A bottom sheet with two buttons that open the system content picker, one for audio and one for
 * video. The picked file's path goes to the parent fragment's MusicSelectCallback, and then the
 * sheet closes. The callback is found only when the sheet's parent fragment implements the
 * interface.
 */
package app.bravevel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import app.editor.launcher.DialogStyle
import app.editor.launcher.ViewIds
import app.videoeditor.data.UriUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogMusicSelectBinding

class MusicSelectDialog : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. The result turns the picked Uri into a file path through UriUtils.
     */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        val path = UriUtils.getPath(requireActivity(), it)
        path?.let { path ->
            callback?.onPathSelected(path)
        }
        // Dismisses whether or not a path was obtained.
        this.dismiss()
    }

    private var binding: DialogMusicSelectBinding? = null
    /**
     * Throws if read before onCreateView sets binding.
     */
    private val viewBinding get() = binding!!
    private var callback: MusicSelectCallback? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If no parent fragment implements MusicSelectCallback, callback stays null and picked
        // paths are dropped.
        parentFragment?.let { fragment ->
            if (fragment is MusicSelectCallback) callback = fragment
        }
    }

    interface MusicSelectCallback {
        fun onPathSelected(path: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), DialogStyle.dialogTheme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, DialogStyle.bottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogMusicSelectBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.btnAudio.setOnClickListener(this)
        viewBinding.btnVideo.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            ViewIds.audioButton -> {
                // The MIME filter limits the picker to audio files; both buttons share one
                // launcher and one result handler.
                pickLauncher.launch("audio/*")
            }

            ViewIds.videoButton -> {
                pickLauncher.launch("video/*")
            }
        }
    }
}
