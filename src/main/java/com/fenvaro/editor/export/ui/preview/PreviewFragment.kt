/*
 * Displays one image file with Glide in zoomImageView. newInstance puts the path and MIME type
 * into the arguments, and onCreate copies them into fields. onViewCreated then loads the file, as
 * a GIF for "image/gif" and as a bitmap for any other type. Nothing is loaded if either value is
 * empty.
 */
package com.fenvaro.editor.export.ui.preview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import databinding.FragmentPreviewBinding

class PreviewFragment : Fragment() {

    private lateinit var binding: FragmentPreviewBinding
    private var previewPath: String? = null
    private var mimeType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones written in newInstance.
        arguments?.let {
            previewPath = it.getString("preview_path")
            mimeType = it.getString("preview_mime_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If either value is missing, the view stays blank.
        if (!TextUtils.isEmpty(previewPath) && !TextUtils.isEmpty(mimeType)) {
            Glide.with(requireContext()).run {
                if (TextUtils.equals(mimeType, "image/gif")) {
                    asGif()
                } else {
                    asBitmap()
                }
            }.load(previewPath!!).into(binding.zoomImageView)
        }

    }

    companion object {
        /**
         * canonicalName is null for local or anonymous classes, so simpleName is the fallback;
         * PreviewActivity uses this value as the fragment tag.
         */
        private val TAG: String = PreviewFragment::class.java.canonicalName
            ?: PreviewFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Arguments are used instead of constructor parameters so the system can recreate the
         * fragment with the same path and type.
         */
        fun newInstance(path: String, mimeType: String): Fragment {
            return PreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("preview_path", path)
                    putString("preview_mime_type", mimeType)
                }
            }
        }
    }
}
