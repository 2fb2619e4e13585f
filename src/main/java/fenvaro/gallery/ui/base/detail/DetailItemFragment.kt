/*
 * Shows one media item as a page, either a zoomable still image or a video, inside a
 * DismissFrameLayout that lets the user drag the page away. Glide loads a scaled first frame into
 * imageView as a cover, while SubsamplingScaleImageView loads the full image for image items;
 * after a delay the cover gives way to the scale view unless that load failed. For videos,
 * startVideo gives the VideoPlayer this page's PlayerView, callback and uri, and onPrepared then
 * calls showVideo, which plays after one second. Drag callbacks, event-bus pause and restart
 * events and lifecycle callbacks move playback between playing, paused and pending states, and
 * show the cover whenever the video is hidden.
 */
package fenvaro.gallery.ui.base.detail

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import bus.EventBusHolder
import callback.PagerCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout
import fenvaro.gallery.ui.base.widgets.scaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.ImageSource
import events.DetailPausedEvent
import events.DetailRestartedEvent
import gallery.R
import loader.MediaSignature
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import common.R as CommonR

class DetailItemFragment : Fragment(), View.OnClickListener {
    private lateinit var dismissFrameLayout: DismissFrameLayout
    private lateinit var videoContainer: FrameLayout
    private lateinit var scaleImageView: SubsamplingScaleImageView
    private lateinit var imageView: ImageView
    /**
     * Read from the arguments in onCreate; while it is null, every type check below fails and the
     * page stays inert.
     */
    private var mediaItem: MediaItem? = null
    /**
     * Set only by newInstance and not stored in the arguments; every use is null-safe.
     */
    private var pagerCallback: PagerCallback? = null
    private var dismissListener: DismissFrameLayout.DismissCallback? = null

    /**
     * Set when the scale view fails to load; revealImage, onCancel and onLivePhotoStopped then
     * keep the Glide cover instead of the scale view.
     */
    private var imageLoadFailed: Boolean = false
    /**
     * Set when a drag pauses a playing video or when resumePlayback runs mid-drag; onCancel
     * consumes it and resumes playback.
     */
    private var pendingResume = false
    /**
     * True only after an activity pause event paused a playing video, so onActivityRestart replays
     * only in that case.
     */
    private var pausedByActivity = false

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * startVideo gives this player the page's view, callback and uri, so playerCallback only
     * receives events after startVideo has run.
     */
    private val player: VideoPlayer = VideoPlayer.getInstance()
    private var playerView: PlayerView? = null
    /**
     * Set in startVideo so that only the first onPrepared afterwards calls showVideo.
     */
    private var preparing = false
    private var playbackEnded = false
    /**
     * Written by setDragMode and the dismiss callbacks; resumePlayback defers playback while it is
     * true.
     */
    private var dragging = false

    /**
     * Forwards each dismiss event to dismissListener, adding the visibility and playback changes
     * this page needs. Any query falls back to false or 0 when there is no listener.
     */
    private val dismissHandler = object : DismissFrameLayout.DismissCallback {
        override fun canDismiss(): Boolean {
            return dismissListener?.canDismiss() ?: false
        }

        override fun shouldInterceptDrag(): Boolean {
            val shouldIntercept = dismissListener?.shouldInterceptDrag() ?: false

            // A zoomed image keeps the drag for panning, so the page is dismissed by dragging only
            // at base scale.
            if (shouldIntercept && mediaItem is ImageItem) {
                return !scaleImageView.isZoomed()
            }

            return shouldIntercept
        }

        override fun canDismissFromTop(): Boolean {
            return dismissListener?.canDismissFromTop() ?: false
        }

        override fun getScaleRatio(): Float {
            if (mediaItem is ImageItem) {
                // Zoom gestures are turned off whenever the layout asks for the ratio, and
                // onDragEnd turns them back on.
                scaleImageView.setZoomEnabled(false)
                scaleImageView.setQuickScaleEnabled(false)
            }

            return dismissListener?.getScaleRatio() ?: 0f
        }

        override fun onDragProgress(progress: Float) {
            dismissListener?.onDragProgress(progress)
        }

        override fun onDismissStart(progress: Float) {
            dismissListener?.onDismissStart(progress)
            dragging = true
            // The static cover replaces the live view while the page moves, so the scale view or
            // player view can be hidden underneath it.
            imageView.visibility = View.VISIBLE

            when (mediaItem) {
                is ImageItem -> scaleImageView.visibility = View.GONE
                is VideoItem -> {
                    videoContainer.visibility = View.INVISIBLE
                    // Detaching the player view means ensureVideoAttached must re-add it before
                    // the video is shown again.
                    videoContainer.removeAllViews()

                    if (player.isPlaying()) {
                        player.pause()
                        pendingResume = true
                        pagerCallback?.onVideoPause()
                    }
                }
            }
        }

        override fun onDragEnd() {
            dismissListener?.onDragEnd()
            if (mediaItem is ImageItem) {
                scaleImageView.setZoomEnabled(true)
                scaleImageView.setQuickScaleEnabled(true)
            }
        }

        override fun onCancel() {
            dismissListener?.onCancel()
            dragging = false
            // An image whose full load failed keeps the cover, because the scale view has nothing
            // to show.
            val imageReady = mediaItem is ImageItem && !imageLoadFailed
            if (imageReady) {
                scaleImageView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
            } else if (mediaItem is VideoItem) {
                ensureVideoAttached()
                setVideoContainerVisible(true)
                imageView.visibility = View.GONE

                if (pendingResume) {
                    pendingResume = false
                    player.play()
                    // Reports playback through the same callback that resumePlayback and
                    // resumeVideoIfPaused use after calling play.
                    pagerCallback?.onVideoStop()
                }
            }
        }

        override fun onDismiss() {
            dismissListener?.onDismiss()
        }
    }

    private val playerCallback = object : VideoPlayer.PlayerCallback {
        override fun onPrepared(width: Int, height: Int) {
            // Calls showVideo only for the first preparation after startVideo. Errors from the
            // host's callbacks are logged and not passed on to the player.
            if (preparing) {
                preparing = false
                showVideo()
            }

            try {
                pagerCallback?.onPreparing()
                pagerCallback?.onSizeChanged(width, height)
            } catch (e: Exception) {
                Log.e("DetailItemFragment", "onPrepared: $e")
            }
        }

        override fun onProgress(progress: Long, duration: Long) {
            pagerCallback?.onProgress(progress, duration)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            pagerCallback?.onSizeChanged(width, height)
        }

        override fun onPlayingChanged(isPlaying: Boolean) {
            super.onPlayingChanged(isPlaying)
            if (isPlaying) {
                videoContainer.visibility = View.VISIBLE

                // Hidden in a later main-thread message rather than at once, while the container
                // is shown immediately.
                mainHandler.post { imageView.visibility = View.GONE }
            }
        }

        override fun onEnded() {
            pagerCallback?.onVideoStart()
            playbackEnded = true
            // Rewinds to the start on end; the screen may then sleep unless the host still
            // requires it on.
            player.seekTo(0)

            pagerCallback?.apply {
                if (!isScreenOnRequired()) {
                    playerView?.keepScreenOn = false
                }
            }
        }
    }

    companion object Factory {
        /**
         * Only mediaItem goes into the arguments bundle; the two callbacks are plain fields on the
         * new instance.
         */
        fun newInstance(
            mediaItem: MediaItem,
            pagerCallback: PagerCallback,
            onDismissListener: DismissFrameLayout.DismissCallback
        ): DetailItemFragment {
            val bundle = Bundle().apply {
                putParcelable("mediaItem", mediaItem)
            }
            val fragment = DetailItemFragment()
            fragment.pagerCallback = pagerCallback
            fragment.arguments = bundle

            fragment.dismissListener = onDismissListener

            return fragment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPause(event: DetailPausedEvent) {
        // Acts only on a video that is actually playing, so a restart later replays only what this
        // event paused.
        if (mediaItem is VideoItem && player.isPlaying()) {
            pausedByActivity = true
            player.pause()
            pagerCallback?.onVideoPause()
            setVideoContainerVisible(false)
            imageView.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityRestart(event: DetailRestartedEvent) {
        if (mediaItem is VideoItem) {
            if (pausedByActivity) {
                pausedByActivity = false
                restartVideo()
            } else {
                // A video that was not paused by the activity stays stopped, with its cover shown.
                imageView.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // While the page cannot be dismissed, a tap goes to the host as a content click; otherwise
        // the tap dismisses the page.
        if (!dismissFrameLayout.canDismiss()) {
            pagerCallback?.onContentClick()
            return
        }

        dismissFrameLayout.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mediaItem = BundleCompat.getParcelable(it, "mediaItem", MediaItem::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.k2_detail_item, container, false)
        initViews(view)
        return view
    }

    /**
     * scaleImageView is initialized only for image items and playerView is created only for video
     * items. Code that touches scaleImageView therefore checks the item type or isInitialized
     * first.
     */
    private fun initViews(view: View) {
        dismissFrameLayout = view.findViewById(R.id.k2_dismiss_frame_layout)
        videoContainer = view.findViewById(R.id.k2_video_container)

        when (mediaItem) {
            is ImageItem -> {
                videoContainer.visibility = View.GONE
                scaleImageView = view.findViewById(R.id.k2_scale_image_view)
                scaleImageView.apply {
                    setOrientation(-1)
                    setMinimumTileDpi(160)
                    setMinimumDpi(80)
                    setDoubleTapZoomScale(1.5f)
                    setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
                        override fun onImageLoadError(e: Exception) {
                            imageLoadFailed = true
                        }

                        // Hides the cover once tiles are ready, then reports the size of the Glide
                        // cover drawable, and only while the fragment is resumed.
                        override fun onImageLoaded() {
                            imageView.visibility = View.GONE

                            if (!isResumed) return

                            imageView.drawable?.let {
                                pagerCallback?.onSizeChanged(it.intrinsicWidth, it.intrinsicHeight)
                            }
                        }
                    })
                    setOnDoubleTapClickListener(object : SubsamplingScaleImageView.OnDoubleTapClickListener {
                        override fun onDoubleTapClick() {
                            // A double tap counts as a content click only when the host reports it
                            // is not zoomed.
                            if (pagerCallback?.isZoomed() != true) {
                                pagerCallback?.onContentClick()
                            }
                        }
                    })
                    setOnClickListener(this@DetailItemFragment)
                    setSuperLongClickListener(object :
                        SubsamplingScaleImageView.OnSuperLongClickListener {
                        override fun onSuperLongClick() {
                            pagerCallback?.onLongPress()
                        }

                        override fun onSuperLongClickEnd() {
                            pagerCallback?.onLongPressRelease()
                        }

                    })
                }
            }
            is VideoItem -> {
                // Created without controls and kept detached until ensureVideoAttached adds it to
                // videoContainer.
                playerView = PlayerView(requireContext())
                playerView?.apply { useController = false }
            }
        }

        imageView = view.findViewById(R.id.k2_image_view)
        imageView.setOnClickListener(this)
        view.findViewById<View>(R.id.v_mask).setOnClickListener(this)

        mediaItem?.let {
            // The item id serves as the root view's tag and as the cover's transition name.
            view.tag = it.getId()
            imageView.transitionName = it.getId().toString()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated root must be the DismissFrameLayout, or this cast throws.
        val dismiss = view as DismissFrameLayout
        dismiss.setDismissListener(dismissHandler)

        mediaItem?.let { item ->
            item.getUri()?.let { uri ->
                val listener = createImageListener(item)
                val placeholder = ContextCompat
                    .getDrawable(dismiss.context, CommonR.drawable.ic_detail_placeholder)

                // Display mode 0 loads at half size, mode 2 at full size, any other at 0.8.
                val scale = when (pagerCallback?.getDisplayMode()) {
                    0 -> 0.5f
                    2 -> 1.0f
                    else -> 0.8f
                }
                // Loads frame 0 into the cover, which gives the first frame for a video. Display
                // mode 0 decodes at half the target size, so a 1080-pixel-wide target loads at
                // 540.
                Glide.with(this).load(uri)
                    .frame(0L)
                    .placeholder(placeholder)
                    .signature(MediaSignature.of(item))
                    .listener(listener)
                    .sizeMultiplier(scale)
                    .into(imageView)

                // Runs after the cover request is set up, starting the full-resolution load for
                // images or showing the cover for videos.
                loadImage(uri)
            }
        }

        // Registered once the view exists and unregistered in onDestroyView, matching the view's
        // lifetime.
        EventBusHolder.register(this)
    }

    fun ensureVideoAttached() {
        // Adds playerView only when the container is empty, so repeated calls after stopVideo or a
        // drag never add it twice.
        if (videoContainer.childCount == 0) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }

            playerView?.layoutParams = layoutParams
            videoContainer.addView(playerView)
        }
    }

    fun createImageListener(item: MediaItem): RequestListener<Drawable> {
        return object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning false in both callbacks lets Glide apply the result or error to the
                // cover as usual; a failure is also reported to the host with its item.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                pagerCallback?.onImageLoadFailed(item)
                return false
            }
        }
    }

    fun resetScaleImage() {
        // Video pages never initialize the scale view, so the call is skipped there.
        if (::scaleImageView.isInitialized) {
            scaleImageView.resetScale()
        }
    }

    fun isVideoReady(): Boolean = player.getState() == 1

    fun isVideoPlaying(): Boolean = player.isPlaying()

    /**
     * A video starts preparing, while an image schedules its reveal and reports the cover's
     * current size, if it has a drawable.
     */
    fun loadMedia() {
        when (mediaItem) {
            is VideoItem -> startVideo()
            is ImageItem -> {
                scheduleImageReveal()
                imageView.drawable?.let {
                    pagerCallback?.onSizeChanged(it.intrinsicWidth, it.intrinsicHeight)
                }
            }
        }
    }

    fun loadImage(uri: Uri) {
        when (mediaItem) {
            is ImageItem -> {
                val imageSource = ImageSource.uri(uri)
                scaleImageView.setImage(imageSource)
            }
            is VideoItem -> imageView.visibility = View.VISIBLE
        }
    }

    fun prepareImageReveal() {
        if (mediaItem is ImageItem) {
            scheduleImageReveal()
        }
    }

    private fun scheduleImageReveal() {
        // The reveal runs 500 ms later on the cover's message queue.
        imageView.postDelayed({ revealImage() }, 500)
    }

    private fun revealImage() {
        // On success only the scale view is shown here; the cover is hidden by onImageLoaded.
        if (!imageLoadFailed) {
            scaleImageView.visibility = View.VISIBLE
            return
        }
        scaleImageView.visibility = View.GONE
        imageView.visibility = View.VISIBLE

        val drawable = imageView.drawable
        // With a failed full load, only a GIF cover is started and its size reported; other covers
        // just stay visible.
        if (drawable !is GifDrawable) return

        drawable.start()
        imageView.requestLayout()
        pagerCallback?.onSizeChanged(drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    fun startVideo() {
        // Clears any activity pause so a later restart event does not replay this fresh start. The
        // method returns early without a uri, and nothing is bound without a playerView, although
        // preparing stays set.
        pausedByActivity = false
        val uri = mediaItem?.getUri() ?: return
        preparing = true
        imageView.visibility = View.VISIBLE

        playerView?.let {
            player.attachView(it)
            player.setCallback(playerCallback)
            player.setMediaUri(uri)
        }
    }

    fun showVideo() {
        ensureVideoAttached()

        // Playback waits one second after attaching, and resumePlayback checks the fragment's
        // state only once that time has passed.
        videoContainer.postDelayed({ resumePlayback() }, 1000)
    }

    private fun resumePlayback() {
        // Skipped entirely if the page is no longer resumed when the delay ends.
        if (isResumed) {
            // While the page is being dragged, playback resumes once the drag is cancelled.
            if (dragging) {
                pendingResume = true
            } else {
                player.play()
                setVideoContainerVisible(true)
            }
            // Reported even when playback was only deferred by a drag.
            pagerCallback?.onVideoStop()
        }
    }

    fun stopVideo() {
        player.pause()
        imageView.visibility = View.VISIBLE
        setVideoContainerVisible(false)
        // Detaches the player view; ensureVideoAttached re-adds it before the next showing.
        videoContainer.removeAllViews()
    }

    fun resumeVideoIfPaused() {
        // Does nothing when already playing, so repeated calls do not restart or notify twice.
        if (!player.isPlaying()) {
            player.play()
            setVideoContainerVisible(true)
            imageView.visibility = View.GONE
            pagerCallback?.onVideoStop()
        }
    }

    fun setVideoRatio(ratio: Float) {
        // Hides the cover so the resized video shows.
        imageView.visibility = View.GONE
        player.setAspectRatio(ratio)
    }

    fun setVideoRepeat(repeat: Boolean) {
        // Image pages leave the player's repeat mode alone.
        if (mediaItem is VideoItem) {
            player.setRepeatMode(repeat)
        }
    }

    fun setVideoContainerVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the container's layout space while hidden.
        videoContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun pauseIfPlaying() {
        if (player.isPlaying()) {
            player.pause()
        }
    }

    fun play() = resumeVideoIfPaused()

    fun pause() = pauseIfPlaying()

    fun isPlaying(): Boolean = isVideoPlaying()

    /** A prepared video that is not playing. */
    fun isPaused(): Boolean = mediaItem is VideoItem && isVideoReady() && !player.isPlaying()

    /** progress is a 0..1 fraction of the clip. */
    fun seekTo(progress: Float) = player.seekTo((progress * player.duration()).toLong())

    /**
     * False on video pages, where the scale view is never initialized.
     */
    fun isZoomed(): Boolean = ::scaleImageView.isInitialized && scaleImageView.isZoomed()

    /** The host's live clip plays over this page: the still image steps aside until it stops. */
    fun onLivePhotoPlaying() {
        if (::scaleImageView.isInitialized) scaleImageView.visibility = View.INVISIBLE
    }

    fun onLivePhotoStopped() {
        // Shows the scale view again only if its load succeeded; after a failure the cover stays.
        if (::scaleImageView.isInitialized && !imageLoadFailed) scaleImageView.visibility = View.VISIBLE
    }

    fun setDragMode(dragMode: Boolean) {
        dragging = dragMode
    }

    fun bindVideoClick() {
        playerView?.setOnClickListener(this)
    }

    /**
     * Every pause of a video page stops playback and shows the cover, but sets neither
     * pendingResume nor pausedByActivity.
     */
    override fun onPause() {
        super.onPause()
        if (mediaItem is VideoItem) {
            player.pause()
            imageView.visibility = View.VISIBLE
            pagerCallback?.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mediaItem is VideoItem) {
            // Rebinds the player view's click listener on each resume of a video page.
            bindVideoClick()
        }
    }

    private fun hideImageAfterVideo() {
        // Plays unconditionally, unlike resumeVideoIfPaused, which first checks whether the player
        // is playing.
        player.play()
        setVideoContainerVisible(true)
        imageView.visibility = View.GONE
        pagerCallback?.onVideoStop()
    }

    fun restartVideo() {
        ensureVideoAttached()
        // Posted on playerView, so on an image page, where it is null, nothing is scheduled.
        playerView?.postDelayed({ hideImageAfterVideo() }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHolder.unregister(this)
        // Releases the player along with this page's view. Image pages also recycle the scale
        // view's bitmaps.
        player.release(playerView)

        if (mediaItem is ImageItem) {
            scaleImageView.recycle()
        }
    }
}
