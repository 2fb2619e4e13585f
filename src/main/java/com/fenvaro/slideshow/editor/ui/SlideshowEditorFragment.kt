/*
 * Runs the slideshow editing screen: a preview surface bound to the video editor view model, three
 * tabbed pages in a ViewPager2, a canvas-ratio popup, a transition-duration seek bar and an export
 * dialog. Editing state lives in three activity-scoped view models, and the fragment collects
 * their flows under the view lifecycle and turns each emission into UI work such as fading the
 * loading overlay, rebuilding pages, recording history or showing export results. Child editing
 * panels report back through the implemented callback interfaces, and a back press first closes
 * the confirm bar, then any open panel, and only then asks to leave. Ad state is read in onAttach
 * and refreshed in onResume, and while adReady is false the banner, interstitial and watermark
 * paths apply. The binding exists only between onCreateView and onDestroyView, and mCanvasMenuView
 * must be created in onCreateView before setupCanvasMenu uses it in onViewCreated.
 */
package com.fenvaro.slideshow.editor.ui

import adjust.AdjustFragment
import app.ads.AdManagerProvider
import app.ads.SlideshowCallbackFactory
import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import editor.clip.ClipVideoFragment
import editor.clip.ImageClipFragment
import com.bumptech.glide.Glide
import com.fenvaro.slideshow.editor.data.CanvasRatio
import com.fenvaro.slideshow.editor.data.MusicModel
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.ui.medias.MediasFragment
import slideshow.crop.CropFragment
import databinding.FragmentSlideshowEditorBinding
import slideshow.editor.ui.TipsDialog
import slideshow.editor.ui.CanvasRatioPicker
import dialog.ExitConfirmDialog
import slideshow.editor.ui.RemoveMarkerDialog
import save.SaveVideoDialog
import collage.filter.FilterFragment
import app.media.types.HistoryViewModel
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.launch
import app.musicselect.MusicFragment
import navigation.NavigateBarCallback
import navigation.TabHost
import app.videoeditor.VideoEditorViewModel
import app.export.progress.ExportProgressDialog
import res.R
import transition.ui.TransitionFragment
import display.DisplayUtils
import util.TimeFormatter
import volume.VolumeDialog
import java.util.ArrayList

/**
 * Slideshow editor screen: preview, editing tabs, canvas ratio and export.
 */
class SlideshowEditorFragment : Fragment(), View.OnClickListener, NavigateBarCallback,
    ClipVideoFragment.ClipVideoCallback, ImageClipFragment.ImageClipCallback,
    VolumeDialog.VolumeCallback, CropFragment.CropViewCallback,
    RemoveMarkerDialog.OnRemoveMarkerListener {

    /**
     * Set only by onRemove; once true, updateMarkerVisibility skips its check, so the marker
     * button is not shown again for this fragment instance.
     */
    private var paused: Boolean = false
    /**
     * Taken from SlideshowCallbackFactory in onAttach; when the factory returns null, the marker
     * check and the purchase call are skipped.
     */
    private var adHelper: AdManagerProvider? = null
    /**
     * Cached isReady() of the ad manager, read in onAttach and refreshed in onResume; while false,
     * a banner is loaded in onViewCreated and removed in onDestroyView, and interstitials are
     * shown on exit and after export.
     */
    private var adReady: Boolean = false
    private var _binding: FragmentSlideshowEditorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why syncLoadingSizes and
     * postLayoutAdjust read _binding directly instead.
     */
    internal val binding get() = _binding!!
    /**
     * Activity-scoped, so the same instance is reachable from other fragments of the activity.
     */
    internal val playerViewModel: SlideshowEditorViewModel by activityViewModels()
    internal val editorViewModel: VideoEditorViewModel by activityViewModels()
    /**
     * Receives source-change records, history resets and export results from the collectors in
     * observeLifecycle.
     */
    private val exportViewModel: HistoryViewModel by activityViewModels()
    /**
     * Created in onCreateView; setupCanvasMenu dereferences it, so it must run after onCreateView.
     */
    private lateinit var mCanvasMenuView: CanvasRatioPicker
    /**
     * Assigned in setupCanvasMenu; showCanvasMenu and the ratio listener assume that has happened.
     */
    private lateinit var mCanvasMenu: PopupWindow
    private var loadingDialog: TipsDialog? = null
    /**
     * TabHost listeners registered through addNavigateListener; cancel, confirm, change-music and
     * confirm-bar events are forwarded to each of them.
     */
    private var navigateListeners = arrayListOf<TabHost>()
    /**
     * Starting ratio 9:16; replaced whenever the picker reports a new ratio.
     */
    private var canvasRatio = CanvasRatio(9, 16, R.drawable.ic_canvas_9_16)
    private val blurTransform = BlurTransformation(25, 3)
    /**
     * Re-sizes the overlays on every global layout of the surface view; registered in
     * updateCanvasRatioUi.
     */
    private val surfaceLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            syncLoadingSizes()
        }
    }
    /**
     * Current media from selectedMediaFlow; the clip, duration and transition callbacks return
     * early while it is null.
     */
    internal var media: SimpleMedia? = null
    /**
     * Limits updateMarkerVisibility to one effective check even though it is re-run on every
     * start.
     */
    private var firstLoad: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The factory result may be null; adReady then stays false.
        val callback = SlideshowCallbackFactory.createSlideshowCallback()
        adHelper = callback
        callback?.getAdManager()?.let {
            adReady = it.isReady()
        }
    }

    /**
     * Routes every registered click by view id; ids not listed are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnExport -> {
                // Skipped when detached; playback is paused, then SaveVideoDialog opens with
                // exportCallback, which supplies duration and size estimates and starts the
                // export, offering mp4, gif and jpeg.
                activity?.let { activity ->
                    if (editorViewModel.isPlaying()) {
                        editorViewModel.pause()
                    }
                    val exportTool = SaveVideoDialog(activity, exportCallback, listOf("mp4", "gif", "jpeg"))
                    exportTool.show()
                }
            }
            R.id.btnPlayPause -> {
                // Toggles playback; the return keeps play() from running right after pause().
                if (editorViewModel.isPlaying()) {
                    editorViewModel.pause()
                    return
                }
                editorViewModel.play()
            }
            // Page indices match the order set in onFilePicked: 0 is MediasFragment, 1
            // MusicFragment, 2 FilterFragment, each moved to with smooth scrolling.
            R.id.tabCut -> {
                selectTab(binding.tabCutSelected)
                binding.viewPager.setCurrentItem(0, true)
            }
            R.id.tabMusic -> {
                selectTab(binding.tabMusicSelected)
                binding.viewPager.setCurrentItem(1, true)
            }
            R.id.tabFilter -> {
                selectTab(binding.tabFilterSelected)
                binding.viewPager.setCurrentItem(2, true)
            }

            // Forwarded to every registered TabHost; with none registered the tap does nothing.
            R.id.btnCancel -> {
                navigateListeners.forEach { it.onCancel() }
            }
            R.id.btnConfirm -> {
                navigateListeners.forEach { it.onConfirm() }
            }
            R.id.btnChangeMusic -> {
                navigateListeners.forEach { it.onChangeMusic() }
            }

            R.id.layoutCanvasRatio -> {
                showCanvasMenu(v)
            }

            // This icon is visible only while playback is stopped, following playingFlow.
            R.id.playImageView -> {
                editorViewModel.play()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One TipsDialog per view, shown and dismissed by loadingFlow.
        loadingDialog = TipsDialog(requireContext())
        // The guard keeps [0] from throwing on an empty selection; with none, the blur view gets
        // no image.
        if (playerViewModel.selectedMedia.isNotEmpty()) {
            Glide.with(this).load(playerViewModel.selectedMedia[0].path).centerCrop()
                .transform(blurTransform).into(binding.blurView)
        }
        // The overlays fade in here and stay until loadingFlow emits false.
        animateOverlayIn()

        // Handling press back
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Registered with viewLifecycleOwner, so the callback is removed when the view is
                // destroyed.
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            })

        binding.run {
            btnBack.setOnClickListener(this@SlideshowEditorFragment)
            btnExport.setOnClickListener(this@SlideshowEditorFragment)
            btnPlayPause.setOnClickListener(this@SlideshowEditorFragment)
            btnChangeMusic.setOnClickListener(this@SlideshowEditorFragment)
            tabCut.setOnClickListener(this@SlideshowEditorFragment)
            tabMusic.setOnClickListener(this@SlideshowEditorFragment)
            tabFilter.setOnClickListener(this@SlideshowEditorFragment)
            btnCancel.setOnClickListener(this@SlideshowEditorFragment)
            btnConfirm.setOnClickListener(this@SlideshowEditorFragment)
            layoutCanvasRatio.setOnClickListener(this@SlideshowEditorFragment)
            playImageView.setOnClickListener(this@SlideshowEditorFragment)
        }

        // The surface is bound before collectors start and before loadMedias is requested.
        editorViewModel.bindSurface(binding.surfaceView)
        // The Cut indicator starts selected to match page 0.
        selectTab(binding.tabCutSelected)

        // Pushes the default 9:16 ratio to the player view model and registers the surface layout
        // listener.
        updateCanvasRatioUi()
        setupCanvasMenu()
        // Collectors are launched before loadMedias, so emissions it triggers reach them.
        observeLifecycle()
        setupSeekBar()

        playerViewModel.loadMedias()

        // Uses a fresh manager from the factory rather than adHelper; no banner when either is
        // null.
        if (!adReady) {
            activity?.let { activity ->
                val adManager = SlideshowCallbackFactory.createSlideshowCallback()?.getAdManager()
                adManager?.loadBanner(activity, binding.cooAdContainer)
            }
        }

        binding.btnRemoveMarker.setOnClickListener { v -> onRemoveMarkerClick(v) }
    }

    /**
     * Runs its check once, only before the watermark is removed; if the manager is initialized but
     * not ready, the button is shown and a preview bitmap, when returned, becomes the watermark,
     * otherwise the button is hidden.
     */
    private fun updateMarkerVisibility() {
        if (!paused && firstLoad) {
            firstLoad = false
            // firstLoad is cleared before this check, so a null helper still uses up the single
            // check and leaves the button as the layout set it.
            val adHelper = adHelper ?: return
            if (!adHelper.getAdManager().isReady() && adHelper.getAdManager().isInitialized()) {
                binding.btnRemoveMarker.visibility = View.VISIBLE
                activity?.let { activity ->
                    adHelper.getAdManager().getAdPreview(activity.applicationContext)
                        ?.let { bitmap ->
                            playerViewModel.setWatermark(bitmap)
                        }
                    // Both returns skip the GONE line, so the button stays visible whether or not
                    // an activity or bitmap was available.
                    return
                }
                return
            }
            binding.btnRemoveMarker.visibility = View.GONE
        }
    }

    /**
     * proMode is true only when a reward is ready; the dialog answers through onRemove or
     * onPurchaseClick.
     */
    private fun onRemoveMarkerClick(view: View) {
        val adHelper = adHelper
        val proMode = adHelper?.getAdManager()?.isRewardReady() ?: false
        RemoveMarkerDialog.show(childFragmentManager, this, proMode)
    }

    override fun onRemove() {
        // Blocks any later marker check from showing the button again.
        paused = true
        playerViewModel.removeWatermark()
        binding.btnRemoveMarker.visibility = View.GONE
    }

    override fun onPurchaseClick() {
        activity?.let { activity ->
            adHelper?.getAdManager()?.startPurchase(activity)
        }
    }

    /**
     * Undoes the 0.8 window dimming applied by showCanvasMenu.
     */
    private fun restoreWindowAlpha() {
        val attributes = requireActivity().window.attributes
        attributes.alpha = 1f
        requireActivity().window.attributes = attributes
    }

    /**
     * Does nothing when detached; otherwise shows the progress dialog and, while adReady is false,
     * an interstitial.
     */
    private fun showExitAds() {
        val activity = activity ?: return
        ExportProgressDialog.show(childFragmentManager)
        if (!adReady) {
            val adManager = SlideshowCallbackFactory.createSlideshowCallback()?.getAdManager()
            adManager?.showInterstitial(activity)
        }
    }

    private fun onBackPressed() {
        // First level: an open confirm bar is closed, the tab bar comes back, and listeners hear
        // that the bar is hidden.
        if (binding.layoutBtnConfirms.visibility == View.VISIBLE) {
            binding.layoutBtnConfirms.visibility = View.GONE
            binding.tabLayout.visibility = View.VISIBLE
            navigateListeners.forEach { it.onConfirmBarVisibilityChanged(false) }
        } else {
            // Second level: an open editing panel is detected by a tag equal to its class simple
            // name.
            if (childFragmentManager.findFragmentByTag(TransitionFragment::class.simpleName) != null
                || childFragmentManager.findFragmentByTag(ClipVideoFragment::class.simpleName) != null
                || childFragmentManager.findFragmentByTag(ImageClipFragment::class.simpleName) != null
                || childFragmentManager.findFragmentByTag(CropFragment::class.simpleName) != null
                || childFragmentManager.findFragmentByTag(AdjustFragment::class.simpleName) != null
            ) {
                // Leaving the crop panel reapplies the crop stored on the current media rather
                // than the crop view's rectangle, so unapplied drags are discarded.
                if (childFragmentManager.findFragmentByTag(CropFragment::class.simpleName) != null) {
                    media?.let { current ->
                        val cropModel = current.cropModel
                        binding.cropView.visibility = View.GONE
                        playerViewModel.cropMedia(
                            cropModel.crop,
                            cropModel.fixRatio,
                            cropModel.ratioW,
                            cropModel.ratioH
                        )
                    }
                }
                // Panel-related views are hidden and the preview stopped before the panel is
                // popped; the return keeps the exit dialog from opening.
                binding.layoutTransitionDuration.visibility = View.GONE
                binding.playImageView.visibility = View.GONE
                editorViewModel.stopPreview()
                childFragmentManager.popBackStack()
                return
            }
            // Last level: playback pauses and the exit dialog opens; confirming shows an
            // interstitial while adReady is false, then finishes the activity.
            editorViewModel.pause()
            activity?.let { activity ->
                ExitConfirmDialog.show(activity) { _ ->
                    if (!adReady) {
                        val adManager = SlideshowCallbackFactory.createSlideshowCallback()?.getAdManager()
                        adManager?.showInterstitial(activity)
                    }
                    activity.finish()
                }
            }
        }
    }

    private fun resetHistory() {
        exportViewModel.reset()
    }

    /**
     * Sizes the loading and blur overlays to the surface and pins the marker button to the
     * surface's bottom-right corner; the guards matter because it runs from a layout listener and
     * a posted runnable that may fire after the view is gone.
     */
    internal fun syncLoadingSizes() {
        if (!isAdded) {
            return
        }
        val binding = _binding ?: return
        val loadingLayout = binding.layoutLoading
        val loadingLayoutParams = loadingLayout.layoutParams
        loadingLayoutParams.width = binding.surfaceView.width
        loadingLayoutParams.height = binding.surfaceView.height
        loadingLayout.layoutParams = loadingLayoutParams

        val blurView = binding.blurView
        val blurLayoutParams = blurView.layoutParams
        blurLayoutParams.width = binding.surfaceView.width
        blurLayoutParams.height = binding.surfaceView.height
        blurView.layoutParams = blurLayoutParams
        // Example: surface right 1080 and bottom 1500 with a 120x60 button give x 960 and y 1440.
        binding.btnRemoveMarker.x = binding.surfaceView.right.toFloat() - binding.btnRemoveMarker.width
        binding.btnRemoveMarker.y = binding.surfaceView.bottom.toFloat() - binding.btnRemoveMarker.height
        binding.btnRemoveMarker.requestLayout()
    }

    /**
     * Shows the ratio as text such as "9:16", passes it to the player view model, and resizes the
     * overlays once the surface lays out again.
     */
    internal fun updateCanvasRatioUi() {
        binding.ivCanvasRatio.setImageResource(canvasRatio.icon)
        binding.tvCanvasRatio.text = String.format("%s:%s", canvasRatio.widthRatio, canvasRatio.heightRatio)
        playerViewModel.setCanvasRatio(canvasRatio.widthRatio, canvasRatio.heightRatio)
        val observer = binding.surfaceView.viewTreeObserver
        // Removing before adding keeps exactly one registration, however many times the ratio
        // changes.
        observer.removeOnGlobalLayoutListener(surfaceLayoutListener)
        observer.addOnGlobalLayoutListener(surfaceLayoutListener)
    }

    /**
     * Only toggles the three selected indicators; the caller changes the page, and an unknown id
     * changes nothing.
     */
    private fun selectTab(view: View) {
        val viewId = view.id
        if (viewId == R.id.tabCutSelected) {
            binding.tabCutSelected.visibility = View.VISIBLE
            binding.tabMusicSelected.visibility = View.GONE
            binding.tabFilterSelected.visibility = View.GONE
        } else if (viewId == R.id.tabMusicSelected) {
            binding.tabCutSelected.visibility = View.GONE
            binding.tabMusicSelected.visibility = View.VISIBLE
            binding.tabFilterSelected.visibility = View.GONE
        } else if (viewId == R.id.tabFilterSelected) {
            binding.tabCutSelected.visibility = View.GONE
            binding.tabMusicSelected.visibility = View.GONE
            binding.tabFilterSelected.visibility = View.VISIBLE
        }
    }

    /**
     * Gravity.CENTER offsets from the screen centre: with screen height 2400 and a 150 title bar,
     * y is -1200 + 300 = -900, so the popup sits 900 px above centre.
     */
    private fun showCanvasMenu(view: View) {
        mCanvasMenu.showAtLocation(
            binding.layoutCanvasRatio,
            Gravity.CENTER,
            0,
            -DisplayUtils.getScreenHeight(requireContext()) / 2 + binding.layoutTitleBar.height * 2
        )
        val attributes = requireActivity().window.attributes
        // The window is dimmed while the popup is open; the dismiss listener restores it.
        attributes.alpha = 0.8f
        requireActivity().window.attributes = attributes
        mCanvasMenu.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    /**
     * Fades the blur from 0.5 and the loading layout from 0 up to full opacity over 200 ms, making
     * each visible as its animation starts.
     */
    private fun animateOverlayIn() {
        binding.blurView.alpha = 0.5f
        binding.blurView.animate()
            .alpha(1.0f)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.blurView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        binding.layoutLoading.alpha = 0.0f
        binding.layoutLoading.animate()
            .alpha(1.0f)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.layoutLoading.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    /**
     * Reverse of animateOverlayIn; views become GONE only on animation end, so a cancelled fade
     * leaves them visible.
     */
    private fun hideOverlays() {
        binding.layoutLoading.alpha = 1.0f
        binding.layoutLoading.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.layoutLoading.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        binding.blurView.alpha = 1.0f
        binding.blurView.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.blurView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    /**
     * Each collector runs in its own coroutine, restarted whenever the view lifecycle reaches the
     * given state and cancelled below it; CREATED ones last until the view is destroyed, STARTED
     * ones stop in onStop and restart in onStart.
     */
    private fun observeLifecycle() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.mediaListFlow.collect {
                    // Empty lists are ignored; a non-empty one re-syncs overlay sizes after the
                    // next layout.
                    if (it.isNotEmpty()) {
                        postLayoutAdjust()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.selectedMediaFlow.collect {
                    // The selected media is cached before the transition seek bar is refreshed
                    // from it.
                    media = it
                    updateTransitionProgress()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.loadingFlow.collect {
                    // true shows the dialog; false dismisses it and fades both overlays out.
                    if (it) {
                        loadingDialog?.show()
                    } else {
                        loadingDialog?.dismiss()
                        hideOverlays()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.transitionDurationFlow.collect {
                    updateTransitionProgress()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.sourceChangedFlow.collect {
                    // Every source change is recorded in the export history view model.
                    exportFromCallback(it)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.musicModelFlow.collect {
                    // Each emission rebuilds the ViewPager pages with the given music model.
                    onFilePicked(it)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.exportFinishedFlow.collect {
                    // The result is shown first, then the progress dialog and, if adReady is
                    // false, an interstitial.
                    exportViewModel.showResult(it.path, it.uri, it.mime)
                    showExitAds()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                playerViewModel.historyResetFlow.collect {
                    resetHistory()
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.durationFlow.collect {
                    // The emitted value is unused; the text comes from getDuration() divided by
                    // 1000 before formatting.
                    binding.tvDuration.text =
                        TimeFormatter.format(editorViewModel.getDuration() / 1000)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.playingFlow.collect {
                    // The overlay play icon shows only while paused.
                    binding.playImageView.visibility = if (it) View.GONE else View.VISIBLE
                }
            }
        }
        // The edit panels: clip (trim/duration), crop, transition and volume open on their events.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { playbackStateCoroutine() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { cropStateCoroutine() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { transitionStateCoroutine() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { volumeStateCoroutine() }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Re-run on each start, but firstLoad and paused limit it to one effective check.
                updateMarkerVisibility()
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // While editing, swiping is off and the three indicators are disabled and dimmed
                // to half alpha; since isUserInputEnabled follows !enabled, an emission of false
                // turns swiping on.
                playerViewModel.editingFlow.collect { enabled ->
                    binding.viewPager.isUserInputEnabled = !enabled

                    listOf(binding.tabCutSelected, binding.tabMusicSelected, binding.tabFilterSelected).forEach { tab ->
                        tab.isEnabled = !enabled
                        tab.isClickable = !enabled
                        tab.isFocusable = !enabled
                        tab.alpha = if (enabled) 0.5f else 1.0f
                    }
                }
            }
        }
    }

    /**
     * Posting defers the size sync until after layout so the surface has real dimensions; returns
     * when the view is gone.
     */
    private fun postLayoutAdjust() {
        val binding = _binding ?: return
        binding.layoutPreview.post { syncLoadingSizes() }
    }

    /**
     * A picked ratio is stored, pushed to the UI and view model, and the popup dismissed.
     */
    private fun setupCanvasMenu() {
        mCanvasMenuView.setOnRatioChangeListener(object : CanvasRatioPicker.OnRatioChangeListener {
            override fun onRatioChanged(canvasRatio: CanvasRatio) {
                this@SlideshowEditorFragment.canvasRatio = canvasRatio
                updateCanvasRatioUi()
                mCanvasMenu.dismiss()
            }

        })
        // -2 is WRAP_CONTENT for both sides; the popup is focusable.
        mCanvasMenu = PopupWindow(mCanvasMenuView, -2, -2, true)
    }

    /**
     * Maps progress 0 to 100 linearly onto the transition range: with range 200000..2000000 and
     * progress 50, position is 1100000 and the label reads "1.1s".
     */
    private fun setupSeekBar() {
        binding.seekBarTransition.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // During a drag only the label changes; nothing is committed until the touch ends.
                if (fromUser) {
                    val range = playerViewModel.getTransitionRange()
                    val position = range.lower + (range.upper - range.lower) * (progress / 100f)
                    binding.tvTransitionDuration.text = java.lang.String.format(
                        "%.1fs",
                        position / 1000f / 1000f
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // On release the duration is committed as a Long and the total duration text
            // refreshed, since the transition length changes it.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val range = playerViewModel.getTransitionRange()
                    val position =
                        range.lower + (range.upper - range.lower) * (it.progress / 100f)
                    playerViewModel.setCurrentTransitionDuration(position.toLong())
                    binding.tvDuration.text =
                        TimeFormatter.format(editorViewModel.getDuration() / 1000)
                }
            }

        })
    }

    /**
     * While enabled, the title bar is hidden (INVISIBLE, keeping its space) and the confirm bar
     * replaces the tab bar; otherwise both revert.
     */
    override fun onRatioChanged(enabled: Boolean) {
        setLoadingVisible(!enabled)
        if (enabled) {
            binding.layoutBtnConfirms.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.GONE
            return
        }
        binding.layoutBtnConfirms.visibility = View.GONE
        binding.tabLayout.visibility = View.VISIBLE
    }

    /**
     * Uses the crop view's current rectangle, unlike the back path, which reapplies the stored
     * crop.
     */
    override fun onCropApplied(
        fixRatio: Boolean,
        ratioW: Int,
        ratioH: Int
    ) {
        val rect = binding.cropView.getCropRect()
        binding.cropView.visibility = View.GONE
        playerViewModel.cropMedia(rect, fixRatio, ratioW, ratioH)
    }

    override fun onVolumeChanged(progress: Int) {
        // Progress 0 to 100 becomes a fraction, for example 75 becomes 0.75.
        playerViewModel.setMediaVolume(progress / 100f)
    }

    override fun onReset() {
        // Returns the crop view to a free aspect ratio.
        binding.cropView.setFixRatio(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        // The picker is created here so setupCanvasMenu in onViewCreated can use it.
        mCanvasMenuView = CanvasRatioPicker(context)
        _binding = FragmentSlideshowEditorBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun setChangeMusicVisible(show: Boolean) {
        binding.btnChangeMusic.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * false makes the title bar INVISIBLE rather than GONE, so the layout does not shift.
     */
    fun setLoadingVisible(show: Boolean) {
        if (show) {
            binding.layoutTitleBar.visibility = View.VISIBLE
        } else {
            binding.layoutTitleBar.visibility = View.INVISIBLE
        }
    }

    override fun addNavigateListener(navigateBarEventListener: TabHost) {
        // The contains check keeps a listener from receiving each event twice.
        if (!navigateListeners.contains(navigateBarEventListener)) {
            navigateListeners.add(navigateBarEventListener)
        }
    }

    override fun removeNavigateListener(navigateBarEventListener: TabHost) {
        navigateListeners.remove(navigateBarEventListener)
    }

    override fun onDurationChanged(duration: Long) {
        // Ignored while no media is selected.
        val media = media ?: return
        playerViewModel.setMediaDuration(media, duration)
    }

    override fun onClipCancelled() {
        val media = media ?: return
        // The preview is stopped before the view model restores the clip's range.
        editorViewModel.stopPreview()
        playerViewModel.restoreClipRange(media)
    }

    override fun onClipRangeChosen(
        clipStart: Long,
        clipEnd: Long
    ) {
        // The preview is stopped, then the chosen start and end are stored on the current media.
        val media = media ?: return
        editorViewModel.stopPreview()
        playerViewModel.setClipRange(
            media,
            clipStart,
            clipEnd
        )
    }

    override fun onDialogShow(changed: Boolean, ratioW: Int, ratioH: Int) {
        binding.cropView.let {
            // changed fixes the crop view to ratioW:ratioH; otherwise the ratio is freed.
            if (changed) {
                it.setAspectRatio(ratioW, ratioH, true)
            } else {
                it.setFixRatio(false)
            }
        }
    }

    /**
     * Builds the three pages in tab order and wires the progress seek bar; runs on every
     * musicModelFlow emission, each time with a new adapter and new page fragments.
     */
    private fun onFilePicked(musicModel: MusicModel?) {
        val mediasFragment = MediasFragment.newInstance()
        val musicFragment = MusicFragment.newInstance(musicModel)
        val filterFragment = FilterFragment.newInstance()
        val listFragments = arrayListOf<Fragment>()
        listFragments.add(mediasFragment)
        listFragments.add(musicFragment)
        listFragments.add(filterFragment)
        // Pages are switched through the tabs only
        binding.viewPager.isUserInputEnabled = false
        // With three pages, a limit of 2 keeps both non-visible pages alive.
        binding.viewPager.offscreenPageLimit = 2
        // FragmentStateAdapter(this) hosts the pages in this fragment's child fragment manager.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = listFragments.size
            override fun createFragment(position: Int) = listFragments[position]
        }
        binding.seekBarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && seekBar != null) {
                    // Progress is scaled to the total duration: max 100, progress 25 and duration
                    // 8000 give a seek to 2000.
                    editorViewModel.seekTo((progress.toFloat() / seekBar.max * editorViewModel.getDuration()).toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.onSeekEnd()
            }
        })
        // Playback starts automatically only when no music model was given.
        if (musicModel == null) {
            editorViewModel.play()
        }
    }

    /**
     * Inverse of the seek bar mapping: range 200000..2000000 and duration 1100000 give progress 50
     * and the label "1.1s"; values outside the range are clamped by SeekBar.
     */
    internal fun updateTransitionProgress() {
        val media = media ?: return
        val range = playerViewModel.getTransitionRange()
        val progress =
            ((media.transitionDuration - range.lower).toFloat() / (range.upper - range.lower) * 100).toInt()
        binding.seekBarTransition.progress = progress
        val currentText = java.lang.String.format(
            "%.1fs",
            media.transitionDuration / 1000f / 1000f
        )
        binding.tvTransitionDuration.text = currentText
    }

    private fun exportFromCallback(it: EditorEvent.SourceChanged) {
        // Forwards the previous and current sources and the action.
        exportViewModel.record(it.previous, it.current, it.action)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        // The banner is removed while the binding still exists, before _binding is cleared.
        if (!adReady) {
            activity?.let { activity ->
                val adManager = SlideshowCallbackFactory.createSlideshowCallback()?.getAdManager()
                adManager?.removeBanner(activity, binding.cooAdContainer)
            }
        }
        _binding = null
    }

    /**
     * Removes the banner only when adReady changes from false to true; going the other way loads
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        adHelper?.getAdManager()?.let {
            val oldState = adReady
            adReady = it.isReady()
            if (adReady != oldState && adReady) {
                activity?.let { activity ->
                    val adManager =
                        SlideshowCallbackFactory.createSlideshowCallback()?.getAdManager()
                    adManager?.removeBanner(activity, binding.cooAdContainer)
                }
            }
        }
    }

    /**
     * Bridges SaveVideoDialog to the view models: duration from the editor, size estimate and
     * export from the player view model.
     */
    private val exportCallback = object : SaveVideoDialog.Callback {
        override fun getVideoDuration(): Long {
            return editorViewModel.getDuration()
        }

        override fun estimateSize(
            size: Size,
            correctSurfaceSize: Int,
            format: String
        ): Long {
            return playerViewModel.estimateExportSize(size, correctSurfaceSize, format)
        }

        override fun startExport(size: Size, correctSurfaceSize: Int, format: String) {
            playerViewModel.exportComposite(size, correctSurfaceSize, format)
        }
    }

    companion object {
        /**
         * The list is stored in the arguments under "media_list".
         */
        fun newInstance(mediaList: ArrayList<SimpleMedia>): SlideshowEditorFragment {
            return SlideshowEditorFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("media_list", mediaList)
                }
            }
        }
    }
}
