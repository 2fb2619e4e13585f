package com.fenvaro.editor.export.ui.preview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.fenvaro.assemble.R

/**
 * Plays the exported video at "preview_path"; the video counterpart of PreviewFragment.
 */
class VideoPreviewFragment : Fragment() {

    private var previewPath: String? = null
    private var videoView: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewPath = arguments?.getString("preview_path")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.export_video_preview, container, false)
        videoView = root.findViewById(R.id.preview_video_view)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!TextUtils.isEmpty(previewPath)) {
            videoView?.setOnPreparedListener { it.isLooping = true }
            videoView?.setVideoPath(previewPath)
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.start()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroyView() {
        videoView?.stopPlayback()
        videoView = null
        super.onDestroyView()
    }

    companion object {
        private val TAG: String = VideoPreviewFragment::class.java.canonicalName
            ?: VideoPreviewFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        fun newInstance(path: String): Fragment {
            return VideoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("preview_path", path)
                }
            }
        }
    }
}
