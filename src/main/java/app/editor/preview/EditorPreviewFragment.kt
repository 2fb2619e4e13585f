/*
 * Shows a saved image or video with share, close and back actions. The second constructor stores
 * the URI and preview type in the arguments, and onCreate reads them back. onViewCreated loads a
 * thumbnail with Glide and, for any type but 1, builds an ExoPlayer whose listener drives the play
 * button and swaps the thumbnail for the video once a frame renders. onPause pauses playback,
 * onDestroyView releases the player, and a system back press stops playback and removes the
 * fragment. Window insets from the activity-scoped view model become toolbar and bottom-bar
 * margins while the fragment is resumed.
 */
package app.editor.preview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.beauty3.EditorPreviewViewModel
import app.makeup.ui.Drawables
import app.makeup.ui.Strings
import app.makeup.ui.ViewIds
import app.makeup.ui.databinding.EditorPreviewBinding
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

class EditorPreviewFragment : Fragment, View.OnClickListener {

    /**
     * Scoped to the host activity, so this fragment sees the same insets the activity publishes.
     */
    private val viewModel: EditorPreviewViewModel by activityViewModels()

    private lateinit var binding: EditorPreviewBinding

    private var mediaUri: Uri? = null
    /**
     * Stays -1 when no type was passed, and -1 takes the video path wherever the code checks for
     * type 1.
     */
    private var previewType: Int = -1

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // This is null when previewType is 1 or no URI was given, because no player is
            // attached in those cases.
            val exoPlayer = binding.previewVideoView.player
            if (exoPlayer != null && exoPlayer.isPlaying) {
                binding.previewVideoView.player?.stop()
                binding.videoPlayBtn.visibility = View.VISIBLE
            }
            // Disabling first lets the next back press reach the activity instead of this
            // callback, which stays registered until the fragment is destroyed.
            isEnabled = false
            try {
                // commit throws IllegalStateException once the activity has saved its state, so
                // the error is logged rather than crashing the back press.
                parentFragmentManager.beginTransaction().remove(this@EditorPreviewFragment)
                    .commit()
            } catch (e: IllegalStateException) {
                Log.e("EditorPreviewFrag*", "handleOnBackPressed error: $e")
            }
        }
    }

    /**
     * Lets the framework recreate the fragment; the arguments bundle is restored with it, so the
     * URI and type survive recreation.
     */
    constructor() : super()

    constructor(savedMediaUri: Uri, previewType: Int) {
        val args = Bundle()
        args.putParcelable("key_saved_uri", savedMediaUri)
        args.putInt("key_preview_type", previewType)
        this.arguments = args
    }

    override fun onClick(v: View) {

        when (v.id) {

            ViewIds.shareButton -> {

                // With no URI there is nothing to attach, so the click is ignored.
                if (mediaUri != null) {

                    // Preview type 1 is an image; any other type is shared as a video.
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_STREAM, mediaUri)
                        type = if (previewType == 1) "image/*" else "video/*"
                    }

                    // Wrapping the intent in a chooser makes the app picker appear for each share.
                    context?.startActivity(Intent.createChooser(shareIntent, resources.getString(Strings.shareTitle)))

                } else {
                    return
                }

            }
            ViewIds.closeButton -> {
                parentFragmentManager.beginTransaction().remove(this@EditorPreviewFragment).commit()
            }

            ViewIds.backButton -> {
                // This and the toolbar navigation finish the whole activity, unlike the system
                // back press, which only removes this fragment.
                activity?.finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // BundleCompat gives the typed getParcelable on every API level.
            mediaUri = BundleCompat.getParcelable(it, "key_saved_uri", Uri::class.java)
            previewType = it.getInt("key_preview_type", -1)
        }

        // Because the fragment is the lifecycle owner, the callback is active only while the
        // fragment is started and is dropped when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditorPreviewBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // One player is built per view, so it is released with the view and rebuilt in the next
        // onViewCreated.
        binding.previewVideoView.player?.release()
    }

    override fun onPause() {
        super.onPause()
        val exoPlayer = binding.previewVideoView.player
        // The play button is shown again so the user can resume from the paused position.
        if (exoPlayer != null && exoPlayer.isPlaying) {
            binding.previewVideoView.player?.pause()
            binding.videoPlayBtn.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editPreviewToolbar.setNavigationOnClickListener {
            activity?.finish()
        }

        binding.shareButton.setOnClickListener(this@EditorPreviewFragment)
        binding.closeButton.setOnClickListener(this@EditorPreviewFragment)
        binding.backButton.setOnClickListener(this@EditorPreviewFragment)

        if (mediaUri != null) {

            Glide.with(requireContext())
                .load(mediaUri)
                .placeholder(Drawables.placeholder)
                .into(binding.previewThumbnail)

            // For an image the thumbnail alone is the preview, so the video view and play button
            // are hidden.
            if (previewType == 1) {
                binding.previewVideoView.visibility = View.GONE
                binding.videoPlayBtn.visibility = View.GONE
            } else {

                // mediaUri is a var property, so the null check above cannot smart-cast it and the
                // assertion is needed.
                val mediaItem: MediaItem = MediaItem.fromUri(mediaUri!!)

                val dataSourceFactory = DefaultDataSource.Factory(requireContext())

                // Handling audio becoming noisy pauses playback when headphones are unplugged.
                val exoPlayer = ExoPlayer.Builder(requireContext())
                    .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
                    .setHandleAudioBecomingNoisy(true)
                    .build()

                exoPlayer.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {

                        when (playbackState) {
                            Player.STATE_READY -> {
                                // Playback does not start by itself, since playWhenReady is never
                                // set, so readiness only reveals the play button.
                                binding.videoPlayBtn.visibility = View.VISIBLE

                            }

                            Player.STATE_ENDED -> {
                                // Rewinding to 0 means the next tap on the play button replays
                                // from the start.
                                binding.previewVideoView.player?.seekTo(0)
                                binding.videoPlayBtn.visibility = View.VISIBLE
                            }
                        }


                    }

                    override fun onRenderedFirstFrame() {
                        binding.previewVideoView.visibility = View.VISIBLE
                        // INVISIBLE keeps the thumbnail's layout space while the video takes over,
                        // and the thumbnail stays up until a real frame exists.
                        binding.previewThumbnail.visibility = View.INVISIBLE
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        binding.videoPlayBtn.visibility = View.VISIBLE
                    }
                })

                binding.previewVideoView.player = exoPlayer
                exoPlayer.setMediaItem(mediaItem)
                // prepare loads and buffers the media but does not play it.
                exoPlayer.prepare()
            }

        } else {
            binding.previewThumbnail.setImageResource(Drawables.placeholder)
        }

        binding.videoPlayBtn.setOnClickListener {

            // In image mode no player is attached and the button is hidden, so this safe call does
            // nothing there.
            binding.previewVideoView.player?.play()
            binding.videoPlayBtn.visibility = View.GONE

        }
        // Apply the window insets from the view model to the toolbar and the bottom bar.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below RESUMED and restarts on resume, so the latest insets are
            // applied again after returning.
            viewModel.insets.flowWithLifecycle(
                lifecycle,
                Lifecycle.State.RESUMED
            ).collect { insets ->
                val toolbarParams = binding.editPreviewToolbar.layoutParams as ConstraintLayout.LayoutParams
                toolbarParams.topMargin = insets.top
                // The params are assigned back so the view requests a new layout with the changed
                // margin.
                binding.editPreviewToolbar.layoutParams = toolbarParams
                val saveOperateParams = binding.topSaveOperate.layoutParams as ConstraintLayout.LayoutParams
                saveOperateParams.bottomMargin = insets.bottom
                binding.topSaveOperate.layoutParams = saveOperateParams
            }
        }

    }

    companion object {
    }
}
