/*
 * Shows a bottom sheet with an audio and a video option; choosing one opens the system content
 * picker filtered to that MIME type. UriUtils turns the picked URI into a file path, which is
 * passed to MusicSelectCallback, and then the sheet closes. The callback is taken from the parent
 * fragment on attach when that fragment implements the interface; otherwise it can be assigned
 * directly.
 */
package app.music.editor

import res.IdRes
import res.StyleRes
import databinding.DialogMusicSelectBinding
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.activity.result.contract.ActivityResultContracts
import app.videoeditor.data.UriUtils
import androidx.activity.result.ActivityResultLauncher

class MusicSelectDialog : BottomSheetDialogFragment(), View.OnClickListener {

    interface MusicSelectCallback {

        fun onPathSelected(path: String)
    }

    private var _binding: DialogMusicSelectBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Registered in a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires. The sheet is dismissed even when no file is chosen (uri is
     * null) or no path can be resolved; the callback runs only for a non-null path.
     */
    private val resultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            val path = UriUtils.getPath(requireActivity(), uri)
            path?.let {
                callback?.onPathSelected(it)
            }
            dismiss()
        }

    var callback: MusicSelectCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that does not implement the interface leaves callback as it was.
        parentFragment?.let {
            if (it is MusicSelectCallback) {
                callback = it
            }

        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view's id against the audio and video ids; clicks on any other view
        // do nothing.
        when (v?.id) {
            IdRes.layout_audio -> {
                resultLauncher.launch("audio/*")
            }

            IdRes.layout_video -> {
                resultLauncher.launch("video/*")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the framework calls onCreateDialog.
        setStyle(STYLE_NORMAL, StyleRes.music_select_dialog_style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext(),
            StyleRes.bottom_sheet_dialog_theme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogMusicSelectBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnAudio.setOnClickListener(this)
        binding.btnVideo.setOnClickListener(this)
    }

}
