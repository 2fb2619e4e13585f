/*
 * Hosts a video editing screen with an ExoPlayer preview that runs a MakeupEffect, a tab strip
 * that swaps child fragments for look, makeup, filter, shape and skin editing, an intensity
 * slider, a sticker panel and an export through Media3 Transformer. The media Uri and an optional
 * UserIntent come in through the arguments bundle and are read in onCreate. onViewCreated then
 * builds the player, wires the listeners and starts flow collectors that keep the slider, sticker
 * button and export button in step with the view models. The previewShown flag is shared by the
 * compare button and both MakeupEffect instances through navigationGuard. Export polls progress
 * into EditorViewModel and passes the output file to uiCallback, and onPause cancels a running
 * export.
 */
package app.makeup.ui

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import app.ui.common.slideIn
import app.ui.common.slideOut
import billing.BillingAdsManager
import callback.EditorUiCallback
import com.fenvaro.camera.makeup.commonui.data.FilterIntent
import com.fenvaro.camera.makeup.commonui.data.LookIntent
import com.fenvaro.camera.makeup.commonui.data.MakeupIntent
import com.fenvaro.camera.makeup.commonui.data.ShapeIntent
import com.fenvaro.camera.makeup.commonui.data.SkinIntent
import com.fenvaro.camera.makeup.commonui.data.StickerIntent
import com.fenvaro.camera.makeup.commonui.data.UserIntent
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import databinding.FragmentMakeupEditBinding
import effect.EffectEnabledProvider
import effect.MakeupEffect
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import app.keys.EditorViewModel
import app.keys.EditorViewModel.EditorTab
import sticker.StickerFragment
import tabs.FilterFragment
import tabs.LookFragment
import tabs.MakeupFragment
import tabs.ShapeFragment
import tabs.SkinFragment
import util.FileHelper
import app.media.TimeFormatter
import app.beauty3.EditorPreviewViewModel
import app.beauty3.FaceBeautyStore
import app.beauty3.LookViewModel

/**
 * The host must assign uiCallback and inAppBillingAndAdsManager before an export completes or the
 * exit path runs, since reading an unassigned lateinit property throws.
 */
class MakeupEditFragment : LayoutConfig, View.OnClickListener {

    companion object {
        /**
         * Tab titles in display order. A title's position here is the index used by
         * fragmentClasses, by the EditorTab mapping in tabSelectedListener and by the getTabAt
         * calls for intents (1 makeup, 2 filter, 3 shape, 4 skin).
         */
        private val tabIds = arrayOf(
            R.string.tab_look,
            R.string.tab_makeup,
            R.string.tab_filter,
            R.string.tab_shape,
            R.string.tab_skin
        )

        /**
         * Maps each tab position to its child fragment class. Each class needs a public
         * no-argument constructor because showTabFragment creates it by reflection, and its class
         * name doubles as the fragment tag used to find and detach it.
         */
        private val fragmentClasses = mapOf(
            0 to LookFragment::class.java,
            1 to MakeupFragment::class.java,
            2 to FilterFragment::class.java,
            3 to ShapeFragment::class.java,
            4 to SkinFragment::class.java
        )
    }

    private lateinit var viewBinding: FragmentMakeupEditBinding
    lateinit var uiCallback: EditorUiCallback
    lateinit var inAppBillingAndAdsManager: BillingAdsManager
    /**
     * Read from arguments in onCreate. When it is null no player is built and exportVideo returns
     * at once.
     */
    private var mediaUri: Uri? = null
    private var userIntent: UserIntent? = null
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Non-null while an export is running. The progress poller reads from it, and onPause uses it
     * to decide whether to cancel.
     */
    private var transformer: Transformer? = null
    /**
     * True means the effect is applied. The compare button sets it to false while held, and
     * navigationGuard reports it to MakeupEffect.
     */
    private var previewShown = true

    /**
     * Scoped to the activity, so it is shared with other fragments of the same host; the other
     * three are scoped to this fragment.
     */
    private val stickerViewModel: EditorPreviewViewModel by activityViewModels()
    private val makeupViewModel: FaceBeautyStore by viewModels()
    val lookViewModel: LookViewModel by viewModels()
    private val editorViewModel: EditorViewModel by viewModels()

    private val timeLocale = Locale.getDefault()
    /**
     * The position loop and the rewind nudge run on the main looper, so they can touch views
     * directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each tick asks the current transformer for progress and forwards it only when the state is
     * PROGRESS_STATE_AVAILABLE. It is started right after Transformer.start and stopped on
     * completion, on error and in onPause.
     */
    private val sliderTimer = ProgressPoller(
            object : ProgressPoller.Callback {
                // One holder is reused across ticks, because getProgress fills it in place.
                val progressHolder = ProgressHolder()
                override fun onTick() {
                    if (transformer?.getProgress(progressHolder) == Transformer.PROGRESS_STATE_AVAILABLE) {
                        editorViewModel.setExportProgress(progressHolder.progress)
                    }
                }
            },
    )

    /**
     * A self-rescheduling loop that runs every 40 ms while playing; onIsPlayingChanged starts and
     * stops it.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val curPos = viewBinding.playerView.player?.currentPosition ?: 0L
            // The loop re-posts itself before updating views, so it keeps running even when a
            // position falls outside the slider range.
            mainHandler.postDelayed(this, 40)
            val value = curPos.toFloat()
            // Material Slider rejects values outside valueFrom..valueTo. A position outside the
            // range set at STATE_READY is skipped, and neither the thumb nor the text changes.
            if (value in viewBinding.progressSlider.valueFrom..viewBinding.progressSlider.valueTo) {
                viewBinding.progressSlider.value = value
                viewBinding.positionText.text =
                        TimeFormatter.formatDuration(
                                timeLocale, curPos
                        )
            }
        }
    }

    /**
     * Posted 300 ms after playback ends so the first frame is re-rendered. It is cancelled on play
     * and in onPause.
     */
    private val rewindRunnable = Runnable { rewindOneFrame() }

    /**
     * Enabled from creation. A back press first closes a visible sticker panel; otherwise the exit
     * ad is shown and the activity finishes from the ad's callback.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewBinding.bottomInterlayer4Sticker.isVisible) {
                viewBinding.bottomInterlayer4Sticker.slideOut {
                    // The dismiss overlay is hidden only when slideOut passes false to its
                    // callback, the same flag check that showStickerPanel uses before showing it.
                    if (!it) {
                        viewBinding.previewControlDismissView.isVisible = false
                    }
                }
            } else {
                activity?.let { host ->
                    inAppBillingAndAdsManager.showExitAd(host) {
                        host.finish()
                    }
                }
            }
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            viewBinding.playButton.isSelected = isPlaying
            // The play state drives the polling loop, so no position updates run while paused.
            if (isPlaying) {
                mainHandler.post(progressUpdater)
            } else {
                mainHandler.removeCallbacks(progressUpdater)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // On READY the slider range is reset to 0..duration. For example, a 12,500 ms clip
                // gives valueTo 12500f, and a current position of 3,000 ms puts the thumb at
                // 3000f.
                Player.STATE_READY -> {
                    viewBinding.playButton.isEnabled = true
                    val videoDuration = viewBinding.playerView.player?.duration
                    val videoCurrent = viewBinding.playerView.player?.currentPosition
                    if (videoDuration != null && videoCurrent != null) {
                        viewBinding.positionText.text = TimeFormatter.formatDuration(
                                timeLocale, videoCurrent
                        )
                        viewBinding.durationText.text = TimeFormatter.formatDuration(
                                timeLocale, videoDuration
                        )

                        viewBinding.progressSlider.valueFrom = 0f
                        viewBinding.progressSlider.valueTo = videoDuration.toFloat()

                        // A current position outside 0..duration puts the thumb at 0.
                        if (videoCurrent in 0..videoDuration) {
                            viewBinding.progressSlider.value = videoCurrent.toFloat()
                        } else {
                            viewBinding.progressSlider.value = 0f
                        }
                    }
                }

                // At the end the player seeks back to 0 and, 300 ms later, nudges by one
                // millisecond so the first frame is drawn. Any earlier pending nudge is removed
                // first, so only one runs.
                Player.STATE_ENDED -> {
                    viewBinding.playerView.player?.seekTo(0)
                    mainHandler.removeCallbacks(rewindRunnable)
                    mainHandler.postDelayed(rewindRunnable, 300)
                }
            }
        }

        override fun onVolumeChanged(volume: Float) {

        }

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

        }

        override fun onRenderedFirstFrame() {

        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {

        }

        override fun onPlayerError(error: PlaybackException) {

        }
    }

    /**
     * Given to both the preview and the export MakeupEffect, so each reads the live previewShown
     * value.
     */
    private val navigationGuard = object : EffectEnabledProvider {
        override fun isEnabled(): Boolean = previewShown
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is ignored.
            val index = tab?.position ?: return
            try {
                // The range matches the five entries of fragmentClasses and tabIds.
                if (index in 0..4) {
                    showTabFragment(index)
                }
                when (index) {
                    0 -> editorViewModel.setTab(EditorTab.Look)
                    1 -> editorViewModel.setTab(EditorTab.Makeup)
                    2 -> editorViewModel.setTab(EditorTab.Filter)
                    3 -> editorViewModel.setTab(EditorTab.Shape)
                    4 -> editorViewModel.setTab(EditorTab.Skin)
                }
            } catch (_: IllegalStateException) {
            }
        }

        // Detaches the outgoing tab's fragment, found by its class-name tag.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val index = tab?.position ?: return
            val key = fragmentClasses[index]?.name ?: return
            try {
                childFragmentManager.commit {
                    val fragment = childFragmentManager.findFragmentByTag(key)
                    fragment?.let { detach(it) }
                }
            } catch (_: IllegalStateException) {
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        // Builds a fresh fragment instance each time, and replace drops whatever the container
        // held.
        private fun showTabFragment(index: Int) {
            childFragmentManager.commit {
                val fragmentClass = fragmentClasses[index]
                if (fragmentClass != null) {
                    val fragment = fragmentClass.getConstructor().newInstance()
                    replace(R.id.tab_fragment_container, fragment, fragmentClass.name)
                }
            }
        }
    }

    /**
     * Maps the intensity slider onto the item under edit for the current tab. Only user changes
     * are applied, so values pushed in by the combine collector do not loop back into the view
     * model.
     */
    private val sliderListener = object : Slider.OnChangeListener {
        override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
            if (!fromUser) return
            when (editorViewModel.uiState.value) {
                EditorTab.Skin -> {
                    makeupViewModel.skinItem.value?.let { skin ->
                        val range = skin.range().maxValue() - skin.range().minValue()
                        skin.value = skin.range().minValue() + value / 100f * range
                        makeupViewModel.updateSkin(skin)
                    }
                }

                EditorTab.Shape -> {
                    makeupViewModel.shapeItem.value?.let { shape ->
                        val range = shape.range().maxValue() - shape.range().minValue()
                        // Uses the same linear mapping as skin, but into the shape item's range.
                        shape.value = shape.range().minValue() + value / 100f * range
                        makeupViewModel.updateShape(shape)
                    }
                }

                EditorTab.Filter -> {
                    // Filter strength is the slider value divided by 100, so 40 gives 0.4.
                    makeupViewModel.setFilterStrength(value / 100f)
                }

                EditorTab.Makeup -> {
                    makeupViewModel.makeupItem.value?.let { makeup ->
                        makeup.strength = value / 100f
                        makeupViewModel.updateMakeup(makeup)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Used when the system recreates the fragment. Arguments are restored by the framework, so
     * onCreate still finds the Uri and the intent.
     */
    constructor() : super()

    /**
     * Stores both values under the keys that onCreate reads back; a null userIntent is stored as
     * null.
     */
    constructor(mediaUri: Uri, userIntent: UserIntent?) : super() {
        val bundle = Bundle()
        bundle.putParcelable("edit_media_uri", mediaUri)
        bundle.putParcelable("edit_user_intent", userIntent)
        arguments = bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as the lifecycle owner limits the callback to while the
        // fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        mediaUri = arguments?.let { BundleCompat.getParcelable(it, "edit_media_uri", Uri::class.java) }
        userIntent = arguments?.let { BundleCompat.getParcelable(it, "edit_user_intent", UserIntent::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMakeupEditBinding.inflate(inflater, container, false)
        viewBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = viewBinding
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.exportButton.setOnClickListener(this)
        binding.stickerButton.setOnClickListener(this)
        // Play stays disabled until the player reports STATE_READY.
        binding.playButton.isEnabled = false
        binding.intensitySlider.addOnChangeListener(sliderListener)

        // Shared across drag events by the slider lambda to throttle seeks.
        var lastSeekTime = 0L
        binding.progressSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                val player = binding.playerView.player
                if (player != null) {
                    // Dragging pauses playback, which also stops progressUpdater through
                    // onIsPlayingChanged, so the loop does not move the thumb under the user.
                    if (player.isPlaying) {
                        player.pause()
                    }
                    val now = System.currentTimeMillis()
                    val elapsed = now - lastSeekTime
                    // Throttle seeks while dragging, except near the start or the end of the video
                    if (player.isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM) &&
                            (value < 30f || player.duration - value <= 30f ||
                                    abs(player.currentPosition - value) >= 120f && elapsed >= 120L)
                    ) {
                        // Only seeks that pass the check update lastSeekTime. For example, a drag
                        // to 5000 ms with the player at 4950 ms is skipped (50 < 120), while a
                        // drag to 5200 ms made 150 ms after the last seek is applied.
                        lastSeekTime = now
                        player.seekTo(value.toLong())
                    }
                }
            }
        }

        // Holding the button turns previewShown off, and release or cancel turns it back on. Each
        // change nudges a paused player so the frame is redrawn with or without the effect.
        // Returning true consumes the event, so isPressed is set by hand.
        binding.compareButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    previewShown = false
                    rewindOneFrame()
                    binding.compareButton.isPressed = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    previewShown = true
                    rewindOneFrame()
                    binding.compareButton.isPressed = false
                }
            }
            true
        }

        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab reaches no listener and shows no fragment.
        tabIds.forEach {
            binding.tabLayout.addTab(
                    binding.tabLayout.newTab().setText(it)
            )
        }
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // With no intent or a sticker intent, selection is cleared and tab 0 is selected again so
        // onTabSelected fires and the look fragment is shown. Other intents pick their tab in
        // applyUserIntent.
        when (userIntent) {
            null, is StickerIntent -> {
                viewBinding.tabLayout.selectTab(null)
                val tab = viewBinding.tabLayout.getTabAt(0)
                tab?.let { viewBinding.tabLayout.selectTab(it) }
            }

            else -> {

            }
        }

        // The player, the play and dismiss click handlers and the intent handling are set up only
        // when a media Uri exists.
        mediaUri?.let { uri ->
            val mediaItem = MediaItem.fromUri(uri)
            val dataSourceFactory = DefaultDataSource.Factory(requireContext())
            val player = ExoPlayer.Builder(requireContext())
                    .setMediaSourceFactory(
                            DefaultMediaSourceFactory(dataSourceFactory)
                    )
                    .setHandleAudioBecomingNoisy(true)
                    .build()

            player.addListener(playerListener)
            // The preview carries the same kind of effect that exportVideo gives to Transformer,
            // so the preview and the exported file share the effect configuration.
            player.setVideoEffects(listOf(MakeupEffect(navigationGuard)))
            binding.playerView.player = player
            player.setMediaItem(mediaItem)
            player.prepare()

            binding.playButton.setOnClickListener(this)
            binding.previewControlDismissView.setOnClickListener(this)

            // applyUserIntent itself waits for the RESUMED state before acting.
            userIntent?.also(::applyUserIntent)
        }

        // The sticker button shows as selected whenever a sticker state exists. Collection runs
        // only while RESUMED.
        viewLifecycleOwner.lifecycleScope.launch {
            lookViewModel
                    .stickerState
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collect { state ->
                        binding.stickerButton.isSelected = state != null
                    }
        }

        // Inverse of sliderListener: converts the current tab's item back to the slider scale.
        // With range -1..1 and value 0.5, (0.5 + 1) / 2 × 100 gives 75. Tabs without a mapping,
        // such as Look, give null and hide the slider.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                    makeupViewModel.makeupItem,
                    makeupViewModel.shapeItem,
                    makeupViewModel.skinItem,
                    makeupViewModel.filterStrength,
                    editorViewModel.uiState
            ) { m, s, sk, f, curTab ->
                when (curTab) {
                    EditorTab.Skin -> sk?.let {
                        ((it.value - it.range().minValue()) / (it.range().maxValue() - it.range().minValue()) * 100).toFloat()
                    }

                    EditorTab.Makeup -> m?.let { it.strength * 100 }

                    EditorTab.Shape -> s?.let {
                        ((it.value - it.range().minValue()) / (it.range().maxValue() - it.range().minValue()) * 100).toFloat()
                    }

                    EditorTab.Filter -> f * 100

                    else -> null
                }
            }
                    .flowWithLifecycle(lifecycle)
                    .collect { sliderValue ->
                        binding.intensitySlider.isVisible = sliderValue != null
                        if (sliderValue != null) {
                            // Setting the value here fires sliderListener with fromUser false,
                            // which it ignores.
                            binding.intensitySlider.value = sliderValue
                        }
                    }
        }

        // A true event hides the sticker panel and a false event shows it.
        viewLifecycleOwner.lifecycleScope.launch {
            editorViewModel
                    .stickerPanelEvents
                    .flowWithLifecycle(lifecycle)
                    .collect { active ->
                        if (active) {
                            viewBinding.bottomInterlayer4Sticker.slideOut {}
                        } else {
                            viewBinding.bottomInterlayer4Sticker.slideIn {}
                        }
                    }
        }

        // Both sources feed one boolean, and whichever emitted last wins. Export is enabled by
        // pending changes or a selected look, and disabled by the latest false from either source.
        viewLifecycleOwner.lifecycleScope.launch {
            val hasChanges = makeupViewModel.hasChanges
            val selectedLook = lookViewModel.selectedLook
            merge(hasChanges, selectedLook.map { it != null })
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collect {
                        if (viewBinding.exportButton.isEnabled != it) {
                            viewBinding.exportButton.isEnabled = it
                        }
                    }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping outside the controls closes the sticker panel if it is open and hides the
            // overlay itself.
            R.id.preview_control_dismiss_view -> {
                if (viewBinding.bottomInterlayer4Sticker.isVisible) {
                    viewBinding.bottomInterlayer4Sticker.slideOut {}
                }
                viewBinding.previewControlDismissView.isVisible = false
            }

            R.id.sticker_button -> {
                showStickerPanel()
            }

            R.id.play_button -> {
                val player = viewBinding.playerView.player
                if (player != null && !player.isPlaying) {
                    // Starting playback cancels any pending end-of-clip nudge.
                    mainHandler.removeCallbacks(rewindRunnable)
                    viewBinding.playerView.player?.play()
                } else {
                    viewBinding.playerView.player?.pause()
                }
            }

            // Playback is paused before export so the preview player is idle while Transformer
            // runs.
            R.id.export_button -> {
                val player = viewBinding.playerView.player
                if (player != null && player.isPlaying) {
                    viewBinding.playerView.player?.pause()
                }
                exportVideo()
            }
        }
    }

    /**
     * Leaving the screen stops playback and a pending nudge. A running export is cancelled, with
     * the poller stopped first and the progress dialog dismissed.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(
                rewindRunnable
        )
        val player = viewBinding.playerView.player
        if (player != null && player.isPlaying) {
            viewBinding.playerView.player?.pause()
        }
        if (transformer != null) {
            sliderTimer.stop()
            transformer?.cancel()
            transformer = null
            progressDialog?.dismiss()
        }
    }

    /**
     * The player is released together with the view, and a new one is built in onViewCreated if
     * the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding.playerView.player?.release()
    }

    // Nudges a paused player by one millisecond so the current frame is rendered again
    fun rewindOneFrame() {
        viewBinding.playerView.player?.apply {
            // Skipped while playing, because frames are already being drawn.
            if (!isPlaying && isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)) {
                val time = currentPosition
                // At position 0 it seeks to 1 instead: 0 becomes 1, and 2500 becomes 2499.
                seekTo(if (time > 0) currentPosition - 1 else 1)
            }
        }
    }

    /**
     * Same exit path as back when no sticker panel is shown: the exit ad, then finish.
     */
    private fun onNavigationClick(view: View) {
        activity?.let { host ->
            inAppBillingAndAdsManager.showExitAd(host) {
                host.finish()
            }
        }
    }

    fun exportVideo() {
        // Without a Uri, no dialog is shown and no export starts.
        val uri = mediaUri?.let { it } ?: return
        // Runs before the dialog and Transformer are created; the same two calls are repeated on
        // completion.
        makeupViewModel.releasePreview()
        makeupViewModel.resetState()

        // The dialog reference is kept so that completion, error and onPause can dismiss it.
        ProgressDialogFragment().also { progressDialog = it }.show(childFragmentManager, "progressDialog")

        val mediaItem = MediaItem.fromUri(uri)
        // Effects takes audio processors first and video effects second. Here there are no audio
        // processors and one MakeupEffect.
        val editedMediaItem = EditedMediaItem.Builder(mediaItem)
                .setEffects(
                        Effects(emptyList(), listOf(MakeupEffect(navigationGuard)))
                )
                .build()

        val file = FileHelper.createOutputFile(requireContext())

        // The output video is encoded as H.264 (video/avc).
        transformer = Transformer.Builder(requireContext())
                .setVideoMimeType("video/avc")
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, result: ExportResult) {
                        makeupViewModel.releasePreview()
                        makeupViewModel.resetState()
                        transformer = null
                        sliderTimer.stop()
                        progressDialog?.dismiss()
                        progressDialog = null
                        try {
                            // uiCallback gets the file on an IO-dispatcher coroutine tied to the
                            // view lifecycle.
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                uiCallback.onVideoExported(file)
                            }
                        } catch (_: Exception) {
                            // the view may already be destroyed
                        }
                    }

                    override fun onError(
                        composition: Composition,
                        result: ExportResult,
                        e: ExportException
                    ) {
                        // Stops the poller, clears the dialog and shows a short toast. The
                        // transformer field is left as it is here.
                        sliderTimer.stop()
                        progressDialog?.dismiss()
                        progressDialog = null
                        Toast.makeText(
                                requireContext(),
                                "\u5bfc\u51fa\u767c\u751f\u932f\u8aa4\uff01",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                .build()

        // The poller starts after start, so its first tick reads the new transformer.
        transformer?.start(editedMediaItem, file.absolutePath)
        sliderTimer.start()
    }

    /**
     * Deferred until RESUMED so the tabs and the child fragment manager are usable. Each intent
     * selects its tab by index in tabIds order. Where it carries a position, it first waits for
     * the first non-empty item list and then selects that item.
     */
    private fun applyUserIntent(poll: UserIntent) {
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.withResumed {
                when (poll) {
                    is StickerIntent -> {
                        showStickerPanel(poll)
                    }

                    is MakeupIntent -> {
                        viewBinding.tabLayout.getTabAt(1)?.let { viewBinding.tabLayout.selectTab(it) }
                    }

                    is FilterIntent -> {
                        applyFilterIntent(poll)
                    }

                    is LookIntent -> {
                        applyLookIntent(poll)
                    }

                    is SkinIntent -> {
                        // A position of -1 or less only opens the tab. A position past the end of
                        // the list leaves the tab unchanged, because getOrNull returns null.
                        if (poll.position > -1) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                val skin = makeupViewModel.skinItems
                                        .first { it.isNotEmpty() }
                                        .getOrNull(poll.position)
                                if (skin != null) {
                                    makeupViewModel.updateSkin(skin)
                                    viewBinding.tabLayout.getTabAt(4)?.let { viewBinding.tabLayout.selectTab(it) }
                                }
                            }
                        } else {
                            viewBinding.tabLayout.getTabAt(4)?.let { viewBinding.tabLayout.selectTab(it) }
                        }
                    }

                    is ShapeIntent -> {
                        // Same rule as skin, but over the params list, which ends up on the shape
                        // tab.
                        if (poll.position > -1) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                val shape = makeupViewModel.params
                                        .first { it.isNotEmpty() }
                                        .getOrNull(poll.position)
                                if (shape != null) {
                                    makeupViewModel.updateShape(shape)
                                    viewBinding.tabLayout.getTabAt(3)?.let { viewBinding.tabLayout.selectTab(it) }
                                }
                            }
                        } else {
                            viewBinding.tabLayout.getTabAt(3)?.let { viewBinding.tabLayout.selectTab(it) }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun applyFilterIntent(poll: FilterIntent) {
        // Waits, while RESUMED, for the first non-empty filter list and selects the item at
        // filterPosition together with the filter tab. An out-of-range position selects nothing.
        if (poll.filterPosition > -1) {
            viewLifecycleOwner.lifecycleScope.launch {
                val filterItem = makeupViewModel.filterItems
                        .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                        .filter { it.isNotEmpty() }
                        .catch { }
                        .map { it.getOrNull(poll.filterPosition) }
                        .first()
                if (filterItem != null) {
                    makeupViewModel.selectFilter(filterItem)
                    val tab = viewBinding.tabLayout.getTabAt(2)
                    tab?.let { viewBinding.tabLayout.selectTab(it) }
                }
            }
        } else {
            val tab = viewBinding.tabLayout.getTabAt(2)
            tab?.let { viewBinding.tabLayout.selectTab(it) }
        }
    }

    private fun applyLookIntent(poll: LookIntent) {
        // Both keys are required; the look is found by category key first and then by item key.
        if (poll.lookItemKey != null && poll.lookCategoryKey != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                val categories = makeupViewModel.lookCategories
                        .flowWithLifecycle(lifecycle)
                        .filter { it.isNotEmpty() }
                        .first()
                val category = categories.firstOrNull { it.key == poll.lookCategoryKey }
                val item = category?.items?.firstOrNull { it.key == poll.lookItemKey }
                if (item != null) {
                    makeupViewModel.selectLook(item)
                    // Selection is cleared first so onTabSelected fires even when the look tab is
                    // already selected.
                    viewBinding.tabLayout.selectTab(null)
                    val tab = viewBinding.tabLayout.getTabAt(0)
                    tab?.let { viewBinding.tabLayout.selectTab(it) }
                }
            }
        } else {
            val tab = viewBinding.tabLayout.getTabAt(0)
            tab?.let { viewBinding.tabLayout.selectTab(it) }
        }
    }

    private fun showStickerPanel(poll: StickerIntent? = null) {
        // An existing panel is reused as it is, and poll is passed on only when a new
        // StickerFragment is created.
        if (childFragmentManager.findFragmentByTag(StickerFragment::class.java.name) == null) {
            val nf = if (poll != null) StickerFragment(poll) else StickerFragment()
            childFragmentManager.commit {
                replace(R.id.bottom_interlayer_4_sticker, nf, StickerFragment::class.java.name)
            }
        }
        // Once the panel slides in, the dismiss overlay is shown when the callback flag is false,
        // so a tap outside can close the panel.
        viewBinding.bottomInterlayer4Sticker.slideIn {
            if (!it) {
                viewBinding.previewControlDismissView.isVisible = true
            }
        }
    }
}
