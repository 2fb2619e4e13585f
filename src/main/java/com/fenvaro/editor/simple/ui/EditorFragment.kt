/*
 * Runs a media editor screen that shows one photo or video on a preview surface and swaps the
 * bottom tool panels (cut, crop, adjust, filter, music, text, doodle, mosaic, stickers) in as
 * child fragments. Playback, preview sizes, mosaic bitmaps, rendering and export go through the
 * shared EditorViewModel. Sticker data and timing go through StickerViewModel and the element
 * canvas. The fragment implements its child panels' callbacks, so those panels drive the confirm
 * bar, the toolbar, crop mode and sticker timing back through it. A listener on UndoRedoManager
 * updates the undo and redo buttons and their timed tips, and handleBack closes one open layer per
 * press before it leaves. A mediaMime of 1 selects the photo tools; any other value selects the
 * video tools.
 */
package com.fenvaro.editor.simple.ui

import adjust.AdjustFragment
import ads.AdsProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.BaseEditFragment
import bean.LiveStickerBean
import bean.StickerBean
import callback.EditorCallback
import callback.EditorHelper
import callback.EditorViewProvider
import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.StickerParameter
import com.fenvaro.editor.simple.photos.view.IMGView
import com.fenvaro.editor.simple.widgets.ElementEditView
import com.fenvaro.editor.simple.widgets.VideoCropView
import com.fenvaro.editor.simple.widgets.doodle.DoodleShapeView
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.MosaicBitmapCallback
import app.videoeditor.data.SharedPrefsDataConfig
import editor.crop.CropFragment
import cut.CutFragment
import databinding.FragmentEditorBinding
import dialog.SavingDialogFragment
import doodle.DoodleFragment
import sticker2.Sticker as Element
import sticker2.BrataNix as LiveStickerElement
import sticker2.ImageSticker as StickerElement
import sticker.StickerItem as StickerEntity
import collage.filter.FilterFragment
import app.history.listener.HistoryListener as UndoRedoCallback
import host.HostViewModel
import imgedit.ImgEditCallback
import doodle.DoodleShape
import imgmodel.EditMode
import model.TextItem
import navigation.NavigateBarCallback
import navigation.TabHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.editor.util.toTransformInfo
import app.editor.util.toBrataNixData
import app.editor.util.toStickerData
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix as StickerItem
import mosaic.MosaicFragment
import app.bravevel.MusicSelectFragment as MusicFragment
import page.FragmentHost
import res.R
import save.SaveVideoDialog
import sticker.StickerDurationFragment
import app.sticker4.StickerFragment
import sticker.StickerPanelListener
import app.sticker4.StickerViewModel
import app.editor.text.TextEditDialog
import app.history.HistoryManager as UndoRedoManager
import media.util.PlayerUtils
import java.util.ArrayList
import kotlin.math.min

/**
 * Built through newInstance, so its arguments carry key_media_path, key_media_mime and
 * sticker_group_name. All view state lives in _binding from onCreateView to onDestroyView. The
 * listeners, collectors and view-model callbacks set up in onViewCreated read binding, so they
 * must not outlive that window.
 */
class EditorFragment : Fragment(), View.OnClickListener,
    CutFragment.Callback,
    CropFragment.CropViewCallback,
    EditorCallback, NavigateBarCallback,
    DoodleShapeView.OnItemSelectListener, EditorViewProvider,
    StickerPanelListener,
    ImgEditCallback,
    StickerFragment.StickerUiCallback, StickerDurationFragment.Callback,
    MosaicFragment.Callback, DoodleFragment.Callback,
    FragmentHost {

    companion object {
        /**
         * The bundle is stored as the arguments, which onCreate reads unless saved state exists.
         */
        fun newInstance(bundle: Bundle): EditorFragment {
            val fragment = EditorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var _binding: FragmentEditorBinding? = null
    /**
     * The !! throws NullPointerException outside the onCreateView to onDestroyView window.
     * Callbacks that can arrive late check _binding or isAdded first, as the mosaic and sticker
     * callbacks below do.
     */
    private val binding get() = _binding!!

    private var navigateListener: TabHost? = null

    /**
     * Mirrors speedState through observeSpeedState. btnSpeed finds it in speedOptions to pick the
     * next speed, and onCutRangeChanged divides the source duration by it.
     */
    private var progressScale: Float = 1f   // 当前速度
    private var dataConfig: IDataConfig? = null
    private var stickerFragment: StickerDurationFragment? = null
    /**
     * The element whose time range the StickerDurationFragment panel edits. onElementEdit sets it
     * and onStickerTimeChanged writes the new range to it.
     */
    private var selectedElement: Element? = null
    /**
     * Last value reported by onElementSelected. A deselect that follows a selection sets
     * suppressTips instead of passing silently.
     */
    private var pendingElement: Element? = null
    /**
     * One-shot flag: the next editorRoot click or showUndoTips call consumes it, resets it and
     * does nothing else.
     */
    private var suppressTips = false

    /**
     * A value of 1 switches the layout to the photo tools. Bundle.getInt returns 0 when the key is
     * absent, and 0 with a path takes the bare video load at the end of onViewCreated.
     */
    var mediaMime: Int = -1
    var mediaPath: String? = null
    /**
     * When non-null after setup, the sticker panel opens at once on this group. It is set to null
     * once the panel is created, so later openings start without a group.
     */
    var stickerGroupName: String? = null

    private val editorViewModel: EditorViewModel by activityViewModels()
    private val toolbarViewModel: HostViewModel by activityViewModels()
    private val stickerViewModel: StickerViewModel by activityViewModels()

    /**
     * btnSpeed steps through these in order and wraps from the last back to the first.
     */
    private val speedOptions = listOf(0.5f, 1f, 1.5f, 2f)

    // ---- 裁剪进度 ----
    private var leftProgress  = 0f
    /**
     * Fractions of the source that the cut handles last reported, as given to onCutRangeChanged.
     */
    private var rightProgress = 1f

    private var tempRect = RectF()

    /**
     * Tab selection markers. selectTab shows exactly the chosen one and hides the rest. Each tool
     * button checks its own marker's visibility, so tapping an open tool does not rebuild its
     * panel.
     */
    private val tabViews = ArrayList<View>()

    /**
     * dataConfig is built here from the default shared preferences, before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        dataConfig = SharedPrefsDataConfig(context, pref)
    }

    /**
     * Saved state takes precedence over the arguments, so a recreated fragment keeps the media it
     * had. onSaveInstanceState writes only the path and mime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mediaPath = savedInstanceState.getString("key_media_path")
            mediaMime = savedInstanceState.getInt("key_media_mime")
            stickerGroupName = savedInstanceState.getString("sticker_group_name")
        } else {
            arguments?.let {
                mediaPath = it.getString("key_media_path")
                mediaMime = it.getInt("key_media_mime")
                stickerGroupName = it.getString("sticker_group_name")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEditorBinding.inflate(inflater,container,false)
        return binding.root
    }

    /**
     * The banner destroy call reads binding, so _binding is cleared only after every step that
     * touches views. UndoRedoManager is process-wide, so its history is cleared along with this
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        activity?.let {
            AdsProvider.get()?.getBanner()?.destroy(it, binding.cooAdContainer)
        }

        // handleTipsMessage reads binding, so the pending tipsShowWhat message is dropped before
        // the view goes away.
        tipsHandler.removeMessages(tipsShowWhat)
        // Frame callbacks write to binding views, so they are detached before the view goes away.
        editorViewModel.setFrameUpdateCallback(null)

        // Pairs with addListener in onViewCreated. Without it, the listener would write to a
        // binding that no longer exists.
        UndoRedoManager.removeListener(undoRedoCallback)
        UndoRedoManager.clear()
        _binding = null
    }

    /**
     * Playback pauses whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        editorViewModel.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_media_path", mediaPath)
        outState.putInt("key_media_mime", mediaMime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // Bound to viewLifecycleOwner, so the back callback is removed with the view. Every
            // back press goes through handleBack.
            it.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            })
        }


        editorViewModel.attachSurface(binding.surfaceView)
        binding.btnPlay.setOnClickListener(this)

        // Added here and removed in onDestroyView, so history changes update the buttons only
        // while the view exists.
        UndoRedoManager.addListener(undoRedoCallback)

        //视频裁剪状态监听
        binding.videoCropView.setCallback(object : VideoCropView.Callback{

            override fun onCropStart() {
                editorViewModel.pause()
            }

        })

        //状态流监听
        lifecycleScope.launch {
            // STARTED collectors stop when the screen stops and restart on start. The CREATED ones
            // below keep running until the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeState()
            }
        }

        //元素编辑监听
        binding.elementEditorView.onElementEditorListener = object : ElementEditView.OnElementEditorListener{
            // Acts only when all of these hold: the element is unlocked, it is still on the
            // canvas, the sticker panel is closed, and the media is not a photo. The duration
            // panel is created once and added only into an empty extraContainer, with a back-stack
            // entry that closeExtraPanel and handleBack pop.
            override fun onElementEdit(element: Element) {
                if (!element.isLocked && binding.elementEditorView.getElement(element.id) != null) {
                    if(binding.stickerContainer.visibility == View.VISIBLE) return
                    if (mediaMime == 1) return
                    editorViewModel.pause()

                    selectedElement = element
                    if (stickerFragment == null) stickerFragment = StickerDurationFragment.newInstance()
                    if (binding.extraContainer.childCount == 0) {
                        childFragmentManager.beginTransaction()
                            .replace(
                                R.id.extraContainer,
                                stickerFragment!!,
                                StickerDurationFragment::class.qualifiedName
                            )
                            .addToBackStack(StickerDurationFragment::class.simpleName)
                            .commit()
                    }
                    // The time range depends on the element type. Live stickers read engine times
                    // from their BrataNix parameter; image stickers read layer times. A missing
                    // parameter, or any other element type, gives a range of 0 to 0.
                    val startTimeUS: Long
                    val endTimeUS: Long
                    if (element is LiveStickerElement) {
                        val brataNixParameter = stickerViewModel.getBrataNixParameter(element.id)
                        if (brataNixParameter != null) {
                            startTimeUS = brataNixParameter.engineStartTime
                            endTimeUS = brataNixParameter.engineEndTime
                        } else {
                            startTimeUS = 0
                            endTimeUS = 0
                        }
                    } else if (element is StickerElement) {
                        val stickerParameter = stickerViewModel.getStickerParameter(element.id)
                        if (stickerParameter != null) {
                            startTimeUS = stickerParameter.layerStartUs
                            endTimeUS = stickerParameter.layerEndUs
                        } else {
                            startTimeUS = 0
                            endTimeUS = 0
                        }
                    } else {
                        startTimeUS = 0
                        endTimeUS = 0
                    }
                    stickerFragment?.setTimeRange(startTimeUS,endTimeUS)
                    setToolbarVisible(false)
                }
            }

            override fun onElementChanged(element: Element) {
                // The canvas reports a change once, when the gesture ends: the view model takes
                // the new place and commits it.
                if (element is LiveStickerElement) {
                    stickerViewModel.applyLiveTransform(element.id,element.getTransformData().toTransformInfo())
                    stickerViewModel.updateLiveTransform(element.id,element.getTransformData().toTransformInfo())
                } else if (element is StickerElement) {
                    stickerViewModel.setStickerTransform(element.id,element.getTransformData().toTransformInfo())
                    stickerViewModel.updateStickerTransform(element.id,element.getTransformData().toTransformInfo())
                }
            }

            override fun onElementCopied(element: Element) {}

            override fun onElementSelected(element: Element?) {
                // Example: select A, so pendingElement is A. Tapping empty space reports null
                // while A is pending, so suppressTips becomes true and pendingElement becomes
                // null. A second null report finds nothing pending and leaves the flag as it was.
                if(pendingElement != null && element == null) {
                    //设置点击无效果
                    suppressTips = true
                }
                pendingElement = element
                if(element == null){
                    //选中元素返回
                    stickerFragment?.clearSelection()
                    closeExtraPanel()
                }
            }

            // The element is removed from both the canvas and the sticker view model, then any
            // open duration panel closes.
            override fun onElementRemoved(element: Element) {
                binding.elementEditorView.removeElement(element.id)
                stickerViewModel.removeSticker(element.id)
                closeExtraPanel()
            }
        }

        //设置点击监听
        binding.btnCut.setOnClickListener(this)
        binding.btnAdjust.setOnClickListener(this)
        binding.btnFilter.setOnClickListener(this)
        binding.btnCrop.setOnClickListener(this)
        binding.btnCropImage.setOnClickListener(this)
        binding.btnMusic.setOnClickListener(this)
        binding.btnSpeed.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
        binding.btnVolume.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        binding.btnReset.setOnClickListener(this)
        binding.btnUndo.setOnClickListener(this)
        binding.btnRedo.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        binding.btnPro.setOnClickListener(this)
        binding.btnChangeMusic.setOnClickListener(this)
        binding.btnText.setOnClickListener(this)
        binding.btnDoodle.setOnClickListener(this)
        binding.btnMosaic.setOnClickListener(this)
        binding.imgView.setOnClickListener(this)
        binding.btnSticker.setOnClickListener(this)

        // Undo and redo start off, and only the history listener turns them on.
        binding.btnSpeed.isSelected = true
        binding.btnRedo.isSelected = false
        binding.btnUndo.isSelected = false

        tabViews.add(binding.tabCutSelected)
        tabViews.add(binding.tabCropImageSelected)
        tabViews.add(binding.tabAdjustSelected)
        tabViews.add(binding.tabFilterSelected)
        tabViews.add(binding.tabCropSelected)
        tabViews.add(binding.tabMusicSelected)
        tabViews.add(binding.tabTextSelected)
        tabViews.add(binding.tabDoodleSelected)
        tabViews.add(binding.tabMosaicSelected)

        // Photo mode hides playback, the timeline and the video-only tools, shows the image canvas
        // and wires its callbacks. Video mode hides the doodle, mosaic and text tools and the
        // photo crop button.
        if (mediaMime == 1) {
            binding.playingView.visibility = View.GONE
            binding.btnSpeed.visibility = View.GONE
            binding.btnPro.visibility = View.GONE
            binding.btnCut.visibility = View.GONE
            binding.btnMusic.visibility = View.GONE
            binding.imgView.visibility = View.VISIBLE
            binding.videoCropView.visibility = View.GONE
            binding.btnCropImage.visibility = View.VISIBLE
            binding.btnCrop.visibility = View.GONE
            binding.playingGlobalView.visibility = View.GONE
            binding.imgView.setImgEditCallback(this)
        } else {
            binding.btnDoodle.visibility = View.GONE
            binding.btnMosaic.visibility = View.GONE
            binding.btnText.visibility = View.GONE
            binding.btnCrop.visibility = View.VISIBLE
            binding.btnCropImage.visibility = View.GONE
        }

        // This listener is never removed, so every global layout pass of imgView resizes the
        // previews and refreshes the mosaic.
        binding.imgView.viewTreeObserver.addOnGlobalLayoutListener { setImgLayoutFinish() }

        // Once the banner's show callback runs, the one-shot layoutListener is queued, so the
        // surface sizes are synced on the next layout pass.
        activity?.let { AdsProvider.get()?.getBanner()?.show(it, binding.cooAdContainer) { attachLayoutListener() } }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeTransformState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeUndoState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeSaveState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeStickerState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeGroupState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeMediaState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeExportState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observePlaybackState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeProgressState()
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeSpeedState()
            }
        }

        //底部媒体进度条监听
        binding.seekBarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    // Example: a duration of 10000 at progress 50 gives 5000, which is displayed,
                    // sought and sent to the canvas. At progress 100, time is 10000, but the seek
                    // is clamped to 9000, 1000 units before the end.
                    val time = (editorViewModel.getDuration() * (progress / 100f)).toLong()
                    binding.tvCurrentTime.text = PlayerUtils.formatTime(time / 1000)
                    editorViewModel.seekTo(min(time,editorViewModel.getDuration() - 1000))
                    binding.elementEditorView.setProgress(time)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.onSeekEnd()
            }

        })

        // 编辑器进度监听
        editorViewModel.setFrameUpdateCallback( object : FrameUpdateCallback {
            // Runs for each rendered frame. It refreshes both time labels, the seek bar, and the
            // canvas time that decides which elements show.
            override fun onFrameUpdate() {
                val totalS = PlayerUtils.formatTime(editorViewModel.getDuration() / 1000)
                val currentS = PlayerUtils.formatTime(editorViewModel.getCurrentPosition() / 1000)
                binding.tvCurrentTime.text = currentS
                binding.tvTotalTime.text = totalS
                // The fraction is truncated toward zero. For example, a position of 2500 in 10000
                // gives 25.
                val percent: Int = (editorViewModel.getCurrentPosition().toFloat() / editorViewModel.getDuration() * 100).toInt()
                binding.seekBarProgress.progress = percent
                binding.elementEditorView.setProgress(editorViewModel.getCurrentPosition())

                //子页面进度更新
                if(binding.extraContainer.visibility == View.VISIBLE) {
                    stickerFragment?.refreshProgress()
                }

                // Every child panel that extends BaseEditFragment is told about the new position,
                // whichever container it is in.
                for (item in childFragmentManager.fragments){
                    if(item is BaseEditFragment) {
                        item.onPlaybackProgress()
                    }
                }
            }
        })

        // A video with a path is only loaded. In every other case, the path is loaded if present
        // and the Adjust panel opens as the default tool with its tab marker shown.
        if (!TextUtils.isEmpty(mediaPath) && mediaMime == 0) {
            editorViewModel.load(mediaPath!!, mediaMime)
        } else {
            mediaPath?.let { editorViewModel.load(it, mediaMime) }
            selectTab(binding.tabAdjustSelected)
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.panelEnter, R.anim.panelExit
                )
                .replace(
                    R.id.fragmentContainer, AdjustFragment.create(), AdjustFragment::class.qualifiedName
                )
                .commit()
        }

        // Programmatic click so that an incoming sticker group opens the sticker panel exactly as
        // a tap would.
        if(stickerGroupName != null) {
            binding.btnSticker.callOnClick()
        }

    }

    /**
     * One-shot listener. It removes itself before syncing, so each add causes one sync on the next
     * layout pass. The same instance is added after the banner shows, on crop confirm and on each
     * editing-mode change.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            binding.surfaceView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            syncPreviewSizes()
        }
    }

    private fun attachLayoutListener() {
        binding.surfaceView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The listener is queued before the crop is applied, so the layout that follows the new crop
     * syncs the preview sizes.
     */
    override fun onConfirmCrop() {
        binding.surfaceView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        binding.imgView.confirmCrop()
        editorViewModel.applyCrop()
    }

    /**
     * Called on every imgView layout pass. Sizes are synced first so that getMosaicSize in
     * refreshMosaic sees the new dimensions.
     */
    private fun setImgLayoutFinish() {
        syncPreviewSizes()
        refreshMosaic() // 确保在最新尺寸回调后刷新
    }

    /**
     * Each branch returns after handling its own id. An id with no branch does nothing.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            viewId == R.id.btnBack -> {
                handleBack()
                return
            }
            viewId == R.id.btnPlay -> {
                if (editorViewModel.isPlaying()) editorViewModel.pause()
                else editorViewModel.play()
                return
            }
            viewId == R.id.btnCut -> {
                // The cut tool hides the seek bar and shows the trim bar and speed button instead.
                // The panel replaces whatever fragmentContainer holds.
                if(binding.tabCutSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabCutSelected)
                    binding.imgView.setMode(EditMode.NONE)
                    binding.seekBarProgress.visibility = View.GONE
                    binding.layoutCutProgress.visibility = View.VISIBLE
                    binding.btnSpeed.visibility = View.VISIBLE
                    binding.btnVolume.visibility = View.GONE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, CutFragment.newInstance(), CutFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }
            // Playback pauses and the container is shown on every tap. The fragment is added only
            // when the container is empty, and only that first panel receives stickerGroupName,
            // which is then cleared.
            viewId == R.id.btnSticker -> {
                editorViewModel.pause()
                binding.stickerContainer.visibility = View.VISIBLE
                if (binding.stickerContainer.childCount == 0){
                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter,
                            R.anim.panelExit
                        )
                        .add(
                            R.id.stickerContainer,
                            StickerFragment.newInstance(mediaMime == 1, stickerGroupName),
                            StickerFragment::class.qualifiedName
                        )
                        .commit()
                    stickerGroupName = null
                }
                return
            }
            viewId == R.id.btnAdjust -> {
                // Adjust, filter and both crop tools share the same setup: the seek bar shows, and
                // the trim bar, speed and volume buttons hide. Only the panel and tab marker
                // differ.
                if(binding.tabAdjustSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabAdjustSelected)
                    binding.imgView.setMode(EditMode.NONE)
                    binding.seekBarProgress.visibility = View.VISIBLE
                    binding.layoutCutProgress.visibility = View.GONE
                    binding.btnSpeed.visibility = View.GONE
                    binding.btnVolume.visibility = View.GONE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, AdjustFragment.create(), AdjustFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }

            viewId == R.id.btnFilter -> {
                if(binding.tabFilterSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabFilterSelected)
                    binding.imgView.setMode(EditMode.NONE)
                    binding.seekBarProgress.visibility = View.VISIBLE
                    binding.layoutCutProgress.visibility = View.GONE
                    binding.btnSpeed.visibility = View.GONE
                    binding.btnVolume.visibility = View.GONE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, FilterFragment.newInstance(), FilterFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }
            viewId == R.id.btnCrop -> {
                if(binding.tabCropSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabCropSelected)
                    binding.imgView.setMode(EditMode.NONE)
                    binding.seekBarProgress.visibility = View.VISIBLE
                    binding.layoutCutProgress.visibility = View.GONE
                    binding.btnSpeed.visibility = View.GONE
                    binding.btnVolume.visibility = View.GONE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, CropFragment.newInstance(), CropFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }

            viewId == R.id.btnCropImage -> {
                if(binding.tabCropImageSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabCropImageSelected)
                    binding.imgView.setMode(EditMode.NONE)
                    binding.seekBarProgress.visibility = View.VISIBLE
                    binding.layoutCutProgress.visibility = View.GONE
                    binding.btnSpeed.visibility = View.GONE
                    binding.btnVolume.visibility = View.GONE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, CropFragment.newInstance(), CropFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }

            viewId == R.id.btnMusic -> {
                // The music tool is the only one that shows the volume button. It leaves imgView's
                // mode unchanged.
                if(binding.tabMusicSelected.visibility != View.VISIBLE){
                    selectTab(binding.tabMusicSelected)
                    binding.seekBarProgress.visibility = View.VISIBLE
                    binding.layoutCutProgress.visibility = View.GONE
                    binding.btnSpeed.visibility = View.GONE
                    binding.btnVolume.visibility = View.VISIBLE

                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.panelEnter, R.anim.panelExit
                        )
                        .replace(
                            R.id.fragmentContainer, MusicFragment.newInstance(), MusicFragment::class.qualifiedName
                        )
                        .commit()
                }
                return
            }

            viewId == R.id.btnSpeed -> {
                // Example: at 1f, idx is 1, so the next speed is 1.5f. At 2f, idx is 3 and (3 + 1)
                // % 4 = 0, so the next speed is 0.5f. A speed not in the list gives idx -1, so the
                // next speed is 0.5f. progressScale itself changes only when speedState emits.
                val idx = speedOptions.indexOf(progressScale)
                val nextIdx = (idx + 1) % speedOptions.size
                editorViewModel.setSpeed(speedOptions[nextIdx])
                return
            }

            viewId == R.id.btnCancel -> {
                navigateListener?.onCancel()
                return
            }

            viewId == R.id.btnConfirm -> {
                navigateListener?.onConfirm()
                return
            }

            viewId == R.id.btnChangeMusic -> {
                navigateListener?.onChangeMusic()
                return
            }

            viewId == R.id.btnVolume -> {
                val view = v ?: return
                // The button's selected state means muted. A tap flips it and sets the volume to 0
                // or 1 to match.
                val muted = view.isSelected
                view.isSelected = !muted
                if (!muted) editorViewModel.setVolume(0f)   // 当前非静音 → 静音
                else         editorViewModel.setVolume(1f)   // 当前静音 → 恢复音量
                return
            }

            viewId == R.id.btnSave -> {//保存
                val activity = activity ?: return
                // Photo save flow: the saving dialog shows, mosaic bitmaps are requested at the
                // canvas's mosaic size, and then, on the view's thread, the photo is rendered at
                // the preview size with the canvas layers drawn over it.
                if (mediaMime == 1) {
                    showSaveDialog()

                    val view: IMGView = getImgView()
                    val mosaicSize: Size = view.getMosaicSize()

                    editorViewModel.requestMosaic(mosaicSize.width, mosaicSize.height, true,
                        object : MosaicBitmapCallback {
                            override fun onGetMosaic(gridMosaic: Bitmap, gaussMosaic: Bitmap) {
                                if (!isAdded || _binding == null) return
                                view.post(Runnable {
                                    view.setMosaicBitmaps(gridMosaic, gaussMosaic)

                                    val isMosaicMode: Boolean = binding.tabMosaicSelected.visibility == View.VISIBLE
                                    // Outside the mosaic tab, mosaic is switched off for the
                                    // render and back on in the render's completion callback.
                                    // Inside the tab it stays on throughout.
                                    if (!isMosaicMode) {
                                        editorViewModel.setMosaicEnabled(false)
                                    }

                                    val scale: Size = editorViewModel.getPreviewSize()
                                    editorViewModel.renderImage(scale.width, scale.height, canvasLayers(scale), {
                                        if (!isMosaicMode) {
                                            editorViewModel.setMosaicEnabled(true)
                                        }
                                    })
                                })
                            }

                            override fun onFailed() {
                                // Takes down the saving dialog on the UI thread, while the
                                // fragment is still attached.
                                view.post {
                                    if (!isAdded) return@post
                                    // Every SavingDialogFragment child is removed with
                                    // commitAllowingStateLoss, so the removal also goes through
                                    // after the state has been saved.
                                    childFragmentManager.fragments.filter { it is SavingDialogFragment }
                                        .forEach { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
                                }
                            }
                        })
                } else {
                    // Video save opens the export dialog, which reads durations and size estimates
                    // and starts the export through frameProvider.
                    val saveVideoDialog: SaveVideoDialog =
                        SaveVideoDialog(activity, frameProvider)
                    saveVideoDialog.show()
                }
                return
            }

            viewId == R.id.btnUndo -> {
                UndoRedoManager.undo()
                return
            }

            viewId == R.id.btnRedo -> {
                UndoRedoManager.redo()
                return
            }

            viewId == R.id.btnPro -> {
                val activity: Context? = getActivity()
                if (activity != null) {
                    val packName = "com.kuco.videoeditor.kucocut"
                    // Opens the named app if it is installed. Otherwise, a view intent opens its
                    // store listing.
                    var intent: Intent? = activity.packageManager.getLaunchIntentForPackage(packName)
                    if(intent != null){
                        startActivity(intent)
                    }else {
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=$packName"))
                        startActivity(intent)
                    }
                }
                return
            }

            // A tap on the root only consumes a pending suppressTips flag.
            viewId == R.id.editorRoot -> {
                if (suppressTips) {
                    suppressTips = false; return
                }
                return
            }

            viewId == R.id.btnReset -> {
                navigateListener?.onReset()
                return
            }

            viewId == R.id.btnText -> {
                // While the dialog shows, the canvas hides its text items, and they return on
                // dismiss. A confirmed item is added to imgView.
                val dlg = TextEditDialog(requireActivity(), object : TextEditDialog.Callback {
                    override fun onConfirm(text: TextItem) {
                        binding.imgView.addText(text)
                    }

                    override fun onDismiss() {
                        binding.imgView.setShowText(true)
                    }

                    override fun onShow() {
                        binding.imgView.setShowText(false)
                    }
                })
                dlg.show()
                return
            }

            viewId == R.id.btnDoodle -> {
                // Doodle mode is set before the panel opens. The back-stack entry lets
                // closeDoodleLayer and handleBack pop it, and popping returns the mode to NONE.
                setToolbarVisible(false)
                binding.imgView.setMode(EditMode.DOODLE)
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.panelEnter,
                        R.anim.panelExit
                    )
                    .replace(
                        R.id.doodleContainer,
                        DoodleFragment.newInstance(),
                        DoodleFragment::class.qualifiedName
                    )
                    .addToBackStack(DoodleFragment::class.simpleName)
                    .commit()
                return
            }

            viewId == R.id.btnMosaic -> {
                // The mosaic panel is tagged with its simple class name, which closeDoodleLayer
                // looks up to decide whether to refresh the mosaic after closing.
                if (binding.tabMosaicSelected.visibility == View.VISIBLE) return
                setToolbarVisible(false)
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.panelEnter,
                        R.anim.panelExit
                    )
                    .replace(
                        R.id.doodleContainer,
                        MosaicFragment.newInstance(),
                        MosaicFragment::class.simpleName
                    )
                    .addToBackStack(DoodleFragment::class.simpleName)
                    .commit()
                return
            }

        }
    }

    /**
     * Each press closes only the first open layer, in this order: the sticker panel, the duration
     * panel, the doodle or mosaic panel, and the confirm bar. Only when all are closed does it
     * leave the screen.
     */
    private fun handleBack() {
        if(binding.stickerContainer.visibility == View.VISIBLE) {
            binding.stickerContainer.visibility = View.GONE
            return
        }

        if (binding.extraContainer.childCount != 0) {
            closeExtraPanel()
            return
        }

        if (binding.doodleContainer.childCount != 0) {
            closeDoodle()
            return
        }

        if (binding.layoutBtnConfirms.visibility != View.GONE) {
            binding.layoutUndoRedo.visibility = View.VISIBLE
            binding.videoCropView.visibility = View.INVISIBLE
            binding.layoutBtnConfirms.visibility = View.GONE
            binding.layoutEditorFunction.visibility = View.VISIBLE
            navigateListener?.onConfirmBarVisibilityChanged(false)
            return
        }

        val activity = activity ?: return

        // Without undo history there is nothing to lose, so the activity finishes without asking.
        val noChanges = !UndoRedoManager.canUndo()
        if (noChanges) {
            EditorHelper.handle(activity)
            activity.finish()
            return
        }

        AlertDialog.Builder(activity)
            .setTitle(R.string.exitTitle)
            .setMessage(R.string.exitMessage)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                getActivity()?.let { EditorHelper.handle(it) }
                activity.finish()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .apply {
                // AlertDialog buttons exist only after the dialog is shown, so their colours are
                // set in the show listener.
                setOnShowListener {
                    getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getColor(R.color.dialogNegative))
                    getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getColor(R.color.dialogPositive))
                }
            }
            .show()
    }

    private fun syncPreviewSizes() {
        // The crop overlay covers the media as the surface shows it (centred), so its fractions are
        // the media's; the element layer is resized to the surface. imgView receives both its own
        // size, the size the surface shows the photo at and the crop shown, so its strokes stay on the photo.
        val w: Int = binding.surfaceView.width
        val h: Int = binding.surfaceView.height
        run {
            val lp: ViewGroup.LayoutParams = binding.videoCropView.layoutParams
            // The crop overlay takes the view model's canvas size, and the element layer takes the
            // surface's size.
            lp.width = editorViewModel.canvasSize().width
            lp.height = editorViewModel.canvasSize().height
            binding.videoCropView.layoutParams = lp
        }
        run {
            val lp: ViewGroup.LayoutParams = binding.elementContainer.layoutParams
            lp.width = w
            lp.height = h
            binding.elementContainer.layoutParams = lp
        }
        val shown: Size = editorViewModel.getPreviewSize()
        binding.imgView.updateLayoutSize(binding.imgView.width, binding.imgView.height, shown.width, shown.height, editorViewModel.currentCrop())
        binding.imgView.invalidate()
    }

    override fun showConfirmBar(show: Boolean) {
        // The toolbar's visibility is always the opposite of the confirm bar's. Opening the
        // confirm bar also swaps the back icon for the done icon.
        setToolbarVisible(!show)
        if (show){
            binding.layoutUndoRedo.visibility = View.GONE
            binding.btnBack.setImageResource(R.drawable.iconEditDone)
            binding.layoutBtnConfirms.visibility = View.VISIBLE
            binding.layoutEditorFunction.visibility = View.GONE
        } else {
            binding.layoutUndoRedo.visibility = View.VISIBLE
            binding.layoutBtnConfirms.visibility = View.GONE
            binding.layoutEditorFunction.visibility = View.VISIBLE
        }
    }

    override fun requestMosaicRefresh() {
        // Forces a new mosaic even when the canvas already has one.
        refreshMosaic(true)
    }

    override fun getImgView(): IMGView {
        return binding.imgView
    }

    override fun closeDoodle() {
        closeDoodleLayer()
    }

    override fun getVideoCropView(): VideoCropView {
        return binding.videoCropView
    }

    override fun getCropView(): VideoCropView = binding.videoCropView

    /**
     * The crop panel's request for controls maps onto editing mode, where true means crop editing.
     */
    override fun setControlsVisible(visible: Boolean) = setEditingMode(visible)

    override fun onCancelCrop() = handleBack()

    /**
     * Example: a source duration of 20000000 at speed 2, with handles at 0.25 and 0.75, gives
     * 20000000 / 2 × 0.5 / 1000 = 5000. Both the total and cut labels show that value formatted.
     */
    override fun onCutRangeChanged(leftProgress: Float, rightProgress: Float) {
        this.leftProgress  = leftProgress
        this.rightProgress = rightProgress
        val ms: Long = (editorViewModel.getSourceDuration() / progressScale * (rightProgress - leftProgress) / 1000).toLong()
        val text: String = PlayerUtils.formatTime(ms)
        binding.tvTotalTime.text = text
        binding.tvCutDuration.text = text
    }

    override fun onStickerTimeChanged(startTimeUS: Long, endTimeUS: Long) {
        // Returns when no element has been opened for editing.
        val element = selectedElement
        ?: return
        // For a live sticker, the parameter and the element's bean are rebuilt from the new times,
        // and the view model's live range is updated even when no parameter is found. For an image
        // sticker, only the parameter and bean change.
        if (element is LiveStickerElement) {
            val parameter = stickerViewModel.getBrataNixParameter(element.id)
            if (parameter != null) {
                parameter.engineStartTime = startTimeUS
                parameter.engineEndTime = endTimeUS
                element.brataNixBean = parameter.toBrataNixData()
            }
            stickerViewModel.updateLiveTimeRange(element.id, startTimeUS, endTimeUS)
        } else if (element is StickerElement) {
            val parameter: StickerParameter? = stickerViewModel.getStickerParameter(element.id)
            if (parameter != null) {
                parameter.layerStartUs = startTimeUS
                parameter.layerEndUs = endTimeUS
                element.stickerBean = parameter.toStickerData()
            }
        }
    }

    override fun setChangeMusicVisible(show: Boolean) {
        binding.btnChangeMusic.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    override fun setNavigateListener(navigateBarEventListener: TabHost) {
        this.navigateListener = navigateBarEventListener
    }

    override fun addNavigateListener(navigateBarEventListener: TabHost) = setNavigateListener(navigateBarEventListener)

    override fun removeNavigateListener(navigateBarEventListener: TabHost) {
        // Cleared only when the same instance is passed. Removing a different listener leaves the
        // current one in place.
        if (navigateListener === navigateBarEventListener) navigateListener = null
    }

    override fun onRatioChanged(enabled: Boolean) = showConfirmBar(enabled)

    override fun onShapeSelected(imgDoodleShape: DoodleShape) {
        binding.imgView.setDoodleShape(imgDoodleShape)
    }

    override fun addSticker(sticker: StickerItem) {
        // The sticker reaches the canvas later, through onBrataNixReady, once the view model has
        // placed it.
        stickerViewModel.placeBrataNix(sticker) {
            onBrataNixReady(it)
        }
    }

    override fun onStickerSelected(sticker: StickerEntity?, index: Int) {
        val stickerInfo = sticker ?: return
        // A null sticker is ignored. Otherwise the import calls back with the parameter, bean and
        // drawable for onStickerReady.
        stickerViewModel.importSticker(stickerInfo) { param, stickerBean, drawable ->
            onStickerReady(param, stickerBean, drawable)
        }
    }

    /**
     * BrataNix 数据就绪
     */
    private fun onBrataNixReady(liveBean: LiveStickerBean) {
        // Returns if the fragment is no longer added. If the canvas has not finished a layout, the
        // bean is added by a one-shot layout-change listener after the next layout, so it is
        // placed against real bounds.
        if (!isAdded) return
        val imgView = binding.elementEditorView
        if (imgView.isLaidOut && !imgView.isLayoutRequested) {
            imgView.addBean(liveBean, true)
        } else {
            imgView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    v.removeOnLayoutChangeListener(this)
                    imgView.addBean(liveBean, true)
                }
            })
        }
    }

    /**
     * Sticker 数据就绪后加入画布
     */
    private fun onStickerReady(
        param: StickerParameter,
        stickerBean: StickerBean,
        srcBitmap: Drawable
    ) {
        // Same deferral as onBrataNixReady, but the deferred call re-enters this method, so the
        // added check and layout check run again. The transform the canvas assigns is written back
        // into param, so the view model holds the placed matrix.
        if (!isAdded) return
        val imgView = binding.elementEditorView
        if (imgView.isLaidOut && !imgView.isLayoutRequested) {
            val sticker = binding.elementEditorView.addBeanElement(stickerBean)
            /* 写回矩阵 */
            param.transformInfo = sticker.getTransformData().toTransformInfo()
            /* 绘制 */
            sticker.setDrawable(srcBitmap)
        } else {
            imgView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    v.removeOnLayoutChangeListener(this)
                    onStickerReady(param, stickerBean, srcBitmap)
                }
            })
        }
    }

    override fun closeExtraPanel() {
        // Does nothing when no duration panel is open. Otherwise, popping the back stack removes
        // the StickerDurationFragment added in onElementEdit, and the canvas selection is cleared.
        if (binding.extraContainer.childCount == 0) return
        childFragmentManager.popBackStack()
        setToolbarVisible(true)
        binding.elementEditorView.setCurrentSelected(null)
        binding.elementEditorView.invalidate()
    }

    fun setToolbarVisible(show: Boolean) {
        // INVISIBLE rather than GONE, so the toolbar keeps its space and the layout does not
        // shift.
        binding.layoutToolbar.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun setEditingMode(show: Boolean) {
        setToolbarVisible(!show)

        // true enters crop editing: elements are hidden in both the view model and the view,
        // imgView starts cropping, and the crop resets to the full 0..1 rect at the current ratio.
        // false restores elements and the normal bars. Both branches queue a size sync for the
        // next layout.
        if (show) {
            binding.elementContainer.visibility = View.GONE
            editorViewModel.setElementsVisible(false)
            binding.imgView.startCrop()
            setChangeMusicVisible(false)
            binding.layoutUndoRedo.visibility = View.GONE

            binding.btnBack.setImageResource(R.drawable.iconCropDone)
            binding.layoutBtnConfirms.visibility = View.VISIBLE
            binding.layoutEditorFunction.visibility = View.GONE
            binding.videoCropView.visibility = View.VISIBLE

            binding.imgView.resetCrop(
                RectF(0f, 0f, 1f, 1f),
                editorViewModel.getRatio()
            )
            binding.surfaceView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        } else {
            editorViewModel.setElementsVisible(true)
            binding.elementContainer.visibility = View.VISIBLE
            binding.layoutUndoRedo.visibility = View.VISIBLE

            binding.videoCropView.visibility = View.INVISIBLE

            binding.layoutBtnConfirms.visibility = View.GONE
            binding.layoutEditorFunction.visibility = View.VISIBLE
            binding.surfaceView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun showUndoTips() {
        // A pending suppressTips swallows this one tip request and is cleared.
        if (suppressTips) {
            suppressTips = false
            return
        }
        editorViewModel.setTipsShowing(true)
        binding.tvTipsUndoRedo.setText(R.string.editTips)
        binding.tvTipsUndoRedo.visibility = View.VISIBLE
    }

    override fun hideUndoTips() {
        editorViewModel.setTipsShowing(false)
        binding.tvTipsUndoRedo.visibility = View.GONE
    }

    override fun flipImage() {
        // At 90 or 270 degrees, the view's own Y axis lies along the screen's horizontal, so
        // flipping scaleY mirrors the image left to right on screen. Otherwise scaleX does it.
        if (binding.imgView.rotation == 90f || binding.imgView.rotation == 270f) {
            binding.imgView.scaleY = -binding.imgView.scaleY
        } else {
            binding.imgView.scaleX = -binding.imgView.scaleX
        }
        binding.imgView.onFlipped()
        editorViewModel.flip()

    }

    override fun closeDoodleLayer() {
        if (binding.doodleContainer.childCount == 0) return
        val fm = childFragmentManager
        // The mosaic tag is checked before the pop, while the fragment is still found.
        val hadMosaic =
            (fm.findFragmentByTag(MosaicFragment::class.simpleName) != null)

        // Pops the doodle or mosaic panel's back-stack entry. If mosaic was open, the mosaic is
        // recomputed afterwards.
        fm.popBackStack()
        setToolbarVisible(true)

        if (hadMosaic) {
            resetMosaicMode()
        }

        binding.imgView.setMode(EditMode.NONE)
    }

    fun resetMosaicMode() {
        refreshMosaic()
    }

    fun refreshMosaic(force: Boolean = false) {
        // Runs for photos only. It returns if the view is gone. The mosaic size and the need flag
        // are read on the main thread before the request moves to the IO dispatcher.
        if (mediaMime != 1) return  // 视频不处理
        val imgView = _binding?.imgView ?: return
        // A request is sent when imgView has no mosaic yet, or when force is true.
        val needed = !imgView.hasMosaic() || force
        val previewSize = imgView.getMosaicSize()
        lifecycleScope.launch(Dispatchers.IO) {
            if (needed) {
                editorViewModel.requestMosaic(
                    previewSize.getWidth(),
                    previewSize.getHeight(),
                    false,
                    object : MosaicBitmapCallback {
                        override fun onGetMosaic(mosaic: Bitmap, blurMosaic: Bitmap) {
                            // Handed to the canvas on the main thread, while its view lasts.
                            val view = _binding?.imgView ?: return
                            view.post { view.setMosaicBitmaps(mosaic, blurMosaic) }
                        }

                        override fun onFailed() {
                        }
                    })
            }
        }
    }

    override fun hideToolbarIcons() {
        binding.tvCurrentTime.visibility = View.INVISIBLE
        binding.tvTotalTime.visibility = View.INVISIBLE
        binding.layoutCutProgress.visibility = View.INVISIBLE
        binding.btnPlay.visibility = View.INVISIBLE
        binding.tvCutDuration.visibility = View.VISIBLE
    }

    override fun showToolbarIcons(dragSide: Int) {
        binding.tvCurrentTime.visibility = View.VISIBLE
        binding.tvTotalTime.visibility = View.VISIBLE
        binding.layoutCutProgress.visibility = View.VISIBLE
        binding.btnPlay.visibility = View.VISIBLE
        binding.tvCutDuration.visibility = View.GONE
    }

    //切换页面
    private fun selectTab(selected: View) {
        // Playback pauses on every tab change. Only the selected marker stays visible.
        editorViewModel.pause()
        for (v: View in tabViews) {
            if (v === selected) v.visibility = View.VISIBLE
            else v.visibility = View.GONE
        }
    }

    override fun openShop() {
        // Hides the sticker panel and clears the canvas selection, leaving the sticker fragment
        // attached.
        binding.stickerContainer.visibility = View.GONE
        binding.elementEditorView.setCurrentSelected(null)
        binding.elementEditorView.invalidate()
    }

    /** What the canvas shows over the photo (texts, doodle, mosaic, stickers) at the photo's preview size. */
    private fun canvasLayers(size: Size): Bitmap {
        // Sizes are raised to at least 1, because createBitmap rejects a zero width or height.
        val layers = Bitmap.createBitmap(size.width.coerceAtLeast(1), size.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(layers)
        // The photo is centred in the surface that both layers cover.
        canvas.translate((size.width - binding.surfaceView.width) / 2f, (size.height - binding.surfaceView.height) / 2f)
        canvas.save()
        canvas.concat(binding.imgView.matrix) // the flip
        binding.imgView.drawLayers(canvas) // not the crop frame
        canvas.restore()
        // The selection is cleared before drawing, so the element layer is drawn with no element
        // selected.
        binding.elementEditorView.setCurrentSelected(null)
        binding.elementEditorView.draw(canvas)
        return layers
    }

    /**
     * 显示正在保存对话框
     */
    private fun showSaveDialog() {
        // Returns without showing the dialog if the fragment has no activity.
        val activity = activity ?: return
        SavingDialogFragment.showDialog(childFragmentManager)
        EditorHelper.handle(activity)
    }

    private fun clearHostState() {
        toolbarViewModel.clearState()
    }

    /**
     * When an activity exists, the output path is returned as its result under editor_result_path.
     * The host view model then receives the path, mime type and duration either way.
     */
    private fun onExportCompleted(result: ExportState.Completed) {
        val activity: Activity? = activity
        if (activity != null) {
            val intent = Intent()
            intent.putExtra("editor_result_path", result.path)
            activity.setResult(Activity.RESULT_OK, intent)
        }
        toolbarViewModel.onExportCompleted(result.path, result.mimeType, result.duration)
    }

    private fun observeState() = Unit

    private fun observeTransformState() = Unit

    private fun observeUndoState() = Unit

    private fun observeSaveState() = Unit

    private fun observeStickerState() = Unit

    private fun observeGroupState() = Unit

    private fun observeMediaState() = Unit

    private suspend fun observeExportState() {
        // Only Completed states are handled. The result is delivered first, then the host state is
        // cleared.
        editorViewModel.exportState.collect {
            if (it is ExportState.Completed) {
                onExportCompleted(it)
                clearHostState()
            }
        }
    }

    private suspend fun observePlaybackState() {
        // The play button's selected state follows whether playback is running.
        editorViewModel.playbackState.collect { binding.btnPlay.isSelected = it }
    }

    private fun observeProgressState() = Unit

    private suspend fun observeSpeedState() {
        editorViewModel.speedState.collect { progressScale = it }
    }

    /**
     * Returning true marks the message handled. A tipsHideWhat message also clears the view
     * model's tips flag, while tipsShowWhat only hides the tip text.
     */
    private fun handleTipsMessage(message: Message): Boolean {
        if (message.what == tipsHideWhat) {
            editorViewModel.setTipsShowing(false)
            binding.tvTipsUndoRedo.visibility = View.GONE
        } else if (message.what == tipsShowWhat) {
            binding.tvTipsUndoRedo.visibility = View.GONE
        }
        return true
    }

    private val tipsHideWhat = 100
    /**
     * After each undo or redo tip, this message is posted with a delay of 1000 ms to hide the text
     * again.
     */
    private val tipsShowWhat = 200
    private val tipsHandler = Handler(Looper.getMainLooper()) { msg ->
        handleTipsMessage(msg)
    }
    /**
     * Used only by the video save dialog. The export gathers the current image-sticker and
     * BrataNix parameter maps from StickerViewModel.
     */
    private val frameProvider = object : SaveVideoDialog.Callback {
        override fun getVideoDuration() = editorViewModel.getDuration()

        override fun estimateSize(
            size: Size,
            fps: Int,
            format: String
        ): Long {
            return editorViewModel.estimateFileSize(size, fps, format)
        }

        override fun startExport(
            size: Size,
            fps: Int,
            format: String
        ) {
            val smallText = stickerViewModel.getStickerParameters().values.toList()
            // Text is a photo tool: a video carries no text layers.
            val text = emptyList<Any>()
            val brataNix = stickerViewModel.getBrataNixParameters().values.toList()
            editorViewModel.export(size, fps, format, smallText, text, brataNix)
        }
    }
    private val undoRedoCallback = object : UndoRedoCallback {
        override fun onHistoryChanged(
            undoStack: Int,
            redoStack: Int,
            type: Int,
            title: String
        ) {
            // Each button is selected only while its stack holds at least one entry.
            binding.btnRedo.isSelected = redoStack > 0
            binding.btnUndo.isSelected = undoStack > 0
            // Type 1 is an undo and type 2 a redo. Each fills its string with the action title and
            // shows it. The earlier delayed hide is cancelled before a new one is posted, so two
            // undos 600 ms apart keep the tip visible until 1000 ms after the second.
            if (type == 1) {
                val tips = getString(R.string.undoTips)
                val format = String.format(tips, title)
                binding.tvTipsUndoRedo.text = format
                binding.tvTipsUndoRedo.visibility = View.VISIBLE
                tipsHandler.removeMessages(tipsShowWhat)
                tipsHandler.sendEmptyMessageDelayed(tipsShowWhat, 1000)
            } else if (type == 2) {
                val tips = getString(R.string.redoTips)
                val format = String.format(tips, title)
                binding.tvTipsUndoRedo.text = format
                binding.tvTipsUndoRedo.visibility = View.VISIBLE
                tipsHandler.removeMessages(tipsShowWhat)
                tipsHandler.sendEmptyMessageDelayed(tipsShowWhat, 1000)
            }
        }

    }

}
