/*
 * A bottom sheet with two buttons that open the system content picker, filtered to audio or video.
 * The chosen Uri is turned into a file path through UriUtils and handed to MusicSelectCallback,
 * and then the sheet closes. The callback is taken from the parent fragment if it implements the
 * interface. Otherwise it can be assigned from outside through the public property.
 */
package app.musicselect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogMusicSelectBinding
import app.videoeditor.data.UriUtils
import com.fenvaro.assemble.R

class MusicSelectDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var _binding: DialogMusicSelectBinding? = null
    /**
     * The launcher is registered as a property initializer, because registration has to happen
     * before the fragment is created. One launcher serves both buttons.
     */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()
    ) { uri ->
        val filePath: String? =
            UriUtils.getPath(requireActivity(), uri)
        // The callback hears only about paths that resolve. The sheet is dismissed either way,
        // including when the result arrives without a pick.
        if (filePath != null) {
            callback?.onFilePicked(filePath)
        }
        dismiss()
    }

    /**
     * Throws if read while _binding is null, that is, before onCreateView has run.
     */
    private val binding get() = _binding!!
    var callback: MusicSelectCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is MusicSelectCallback) {
            callback = parentFragment as MusicSelectCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyle)
    }

    /**
     * The dialog is built with BottomSheetDialogTheme passed directly, not with the theme given to
     * setStyle.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogMusicSelectBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnAudio.setOnClickListener(this)
        binding.btnVideo.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The same launcher gets a different MIME filter per button; any other view id does
        // nothing.
        when (v?.id) {
            R.id.btn_audio -> {
                pickLauncher.launch("audio/*")
            }

            R.id.btn_video -> {
                pickLauncher.launch("video/*")
            }
        }
    }

    interface MusicSelectCallback {
        fun onFilePicked(path: String)
    }
}
