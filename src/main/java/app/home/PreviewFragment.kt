/*
 * Shows one captured image or video full screen, lets the user put a watermark on an image, and
 * then shares it, opens it in the editor, or finishes the activity. The constructor packs the
 * type, uri, file path and layout scaffold into the arguments. onViewCreated reads them back, lays
 * out the views through applyScaffold, and loads either a bitmap through Glide or a video through
 * loadVideo. It also wires the watermark list and every click to onClick. Watermarked images are
 * drawn on a copy of previewBitmap in an IO coroutine and written back over the same uri before
 * sharing or editing. previewOverflows is set during layout and decides which watermark preview
 * the panel shows.
 */
package app.home

import com.davemorrissey.labs.subscaleview.ImageSource
import com.faceunity.fu_ui.view.PreviewScaffold
import app.billing.SubscriptionManager
import app.media2.MediaStorage
import app.callback.ColorIds
import app.callback.DimenIds
import app.callback.DrawableIds
import app.callback.FuCallback
import app.callback.StringResources
import app.callback.ViewIds
import sticker.repo.AppPreferences
import editor.filter.WatermarkListAdapter
import app.databinding.PreviewBinding
import app.databinding.PreviewLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.activity.OnBackPressedCallback
import androidx.core.os.BundleCompat
import androidx.core.os.HandlerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import javax.inject.Inject

class PreviewFragment : HiltDialogFragmentBase, View.OnClickListener {
    /**
     * Injected by Hilt. launchPurchase gates the back, edit and next actions, subscriptionEvent
     * gates locked watermark items, and isTrialActive shapes both the watermark list and the index
     * that gets stored.
     */
    @Inject
    lateinit var inAppBillingAndAdsManager: SubscriptionManager
    /**
     * Supplies the watermark items for the list and opens the editor in exitWithSave.
     */
    @Inject
    lateinit var fuCallback: FuCallback

    /**
     * Stays -1 until onViewCreated reads it from the arguments. Type 1 takes the image path (a
     * Glide bitmap plus the watermark controls) and type 2 takes the video path (the VideoView
     * plus the play button). Any other value sets up neither.
     */
    private var previewType: Int = -1
    /**
     * The one uri used everywhere: the Glide and VideoView source, the target overwritten by the
     * watermark save, the shared stream, the editor input and the item deleted on back press.
     */
    private var mediaUri: Uri? = null
    /**
     * Only forwarded to the editor in exitWithSave.
     */
    private var mediaFilePath: String? = null
    /**
     * The decoded image from Glide, type 1 only. drawWatermark paints on a copy of it. While it is
     * still null, saveWatermarkedImage skips drawing and hands the original uri straight to its
     * callback.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * A pixel offset read in onAttach. It is added to the centre controls' bottom margin when they
     * do not fit below the preview.
     */
    private var previewOffset = 0
    /**
     * Set by the layout step in applyScaffold: true when preview top margin plus preview height
     * exceeds root height minus the watermark panel height. showWatermarkPanel then hides
     * waterMarkImg and shows the small preview inside the panel instead.
     */
    private var previewOverflows = false
    /**
     * Created in onViewCreated, so onClick, confirmEdit and both panel animations must not run
     * before that.
     */
    private lateinit var watermarkAdapter: WatermarkListAdapter
    /**
     * Assigned in onCreateView from the nested layoutPreview binding. Every other method reads it,
     * so nothing may touch it before the view exists.
     */
    private lateinit var viewBinding: PreviewBinding

    /**
     * A main-thread handler. onDestroyView removes any pending hideImageTask from it so the task
     * cannot reach a destroyed view.
     */
    private val handler = HandlerCompat.createAsync(Looper.getMainLooper())
    private val hideImageTask = Runnable { hidePreviewImage() }
    /**
     * Enabled from the start and registered in onAttach. If the watermark panel is open, back only
     * closes it. Otherwise back stops playback, deletes the previewed media and finishes the
     * activity.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewBinding.waterMarkRecyclerviewLayout.visibility == View.VISIBLE) {
                hideWatermarkPanel()
                return
            }
            if (viewBinding.previewVideoView.isPlaying) {
                viewBinding.previewVideoView.stopPlayback()
            }
            // Delete the previewed media before leaving.
            CoroutineScope(Dispatchers.IO).launch {
                mediaUri?.let { uri: Uri ->
                    try {
                        activity?.contentResolver?.delete(uri, null, null)
                    } catch (e: Exception) {
                        Log.e("Cap*PreviewFragment", "Delete file error", e)
                    }
                }
            }
            // Runs right after the delete is launched, not once it completes.
            activity?.finish()
        }
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment. The state then comes
     * back only through the arguments bundle.
     */
    constructor() : super()

    /**
     * Stores everything in arguments so the values survive recreation. These keys must match the
     * ones read in onViewCreated.
     */
    constructor(
        previewType: Int,
        mediaUri: Uri,
        mediaFilePath: String?,
        scaffold: PreviewScaffold
    ) : this() {
        val args = Bundle().apply {
            putInt("key_preview_type", previewType)
            putParcelable("key_media_uri", mediaUri)
            putString("key_media_file_path", mediaFilePath)
            putParcelable("key_scaffold", scaffold)
        }
        arguments = args
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here because applyScaffold, called from onViewCreated, uses previewOffset when
        // placing the centre controls.
        previewOffset = resources.getDimension(DimenIds.preview_center_offset).toInt()
        // Passing this fragment as the lifecycle owner removes the callback automatically when the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the outer layout but keeps only the nested preview binding. All height
        // arithmetic later uses viewBinding.root, which is the inner root, not the view returned
        // here.
        val layoutBinding = PreviewLayoutBinding.inflate(inflater, container, false)
            .also { viewBinding = it.layoutPreview }
        return layoutBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a queued hide task so it cannot run after the view is gone.
        handler.removeCallbacks(hideImageTask)
    }

    override fun onPause() {
        super.onPause()
        val binding = viewBinding
        // Acts only for a video that is actually playing. It mirrors pauseVideo and also re-shows
        // previewImage, so the still frame covers the paused VideoView.
        if (previewType != 2 || !binding.previewVideoView.isPlaying) return
        binding.previewVideoView.pause()
        binding.previewPlayText.text = resources.getString(StringResources.preview_play)
        binding.previewPlayImg.setImageResource(DrawableIds.ic_preview_play)
        binding.previewImage.visibility = View.VISIBLE
    }

    private fun hidePreviewImage() {
        viewBinding.previewImage.visibility = View.INVISIBLE
    }

    /**
     * Does nothing when the video is not playing. Unlike onPause, it leaves previewImage's
     * visibility as it is.
     */
    private fun pauseVideo() {
        val binding = viewBinding
        if (!binding.previewVideoView.isPlaying) {
            return
        }
        binding.previewVideoView.pause()
        binding.previewPlayText.text = resources.getString(StringResources.preview_play)
        binding.previewPlayImg.setImageResource(DrawableIds.ic_preview_play)
    }

    /**
     * Sizes both preview views to the scaffold and shows or hides controls by type. It then places
     * the centre control row in the space left below the preview and sets the height of the bottom
     * line. The placement needs measured heights, so it runs at once if the root is already laid
     * out, and otherwise from a one-shot layout listener with identical code.
     */
    private fun applyScaffold(
        previewType: Int,
        scaffold: PreviewScaffold
    ) {
        val binding = viewBinding
        // Used in three places: as waterMarkImg's bottom margin on virtual-button devices, as the
        // base for the centre row's margin, and as the bottom line height.
        val defaultBottomMargin: Int = scaffold.menuScaffold.menuMarginBottom
        binding.previewImage.setBackgroundColor(Color.WHITE)

        (binding.previewImage.layoutParams as ConstraintLayout.LayoutParams).run {
            topMargin = scaffold.previewMarginTop
            width = scaffold.previewWidth
            height = scaffold.previewHeight
            binding.previewImage.layoutParams = this
        }

        (binding.previewVideoView.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = scaffold.previewMarginTop
            width = scaffold.previewWidth
            height = scaffold.previewHeight
            binding.previewVideoView.layoutParams = this
        }

        // Types other than 1 and 2 leave every control's visibility untouched.
        when (previewType) {
            2 -> {
                binding.previewVideoView.visibility = View.VISIBLE
                binding.previewPlayLayout.visibility = View.VISIBLE
                binding.waterMarkImg.visibility = View.INVISIBLE
                binding.waterMarkCancelImg.visibility = View.INVISIBLE
            }
            1 -> {
                binding.previewVideoView.visibility = View.GONE
                binding.previewPlayLayout.visibility = View.INVISIBLE
                binding.waterMarkImg.visibility = View.VISIBLE
                binding.waterMarkCancelImg.visibility = View.VISIBLE
                // Lifts the watermark image by the menu margin so it sits above that bottom menu
                // area.
                if (scaffold.usesVirtualButton) {
                    (binding.waterMarkImg.layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = defaultBottomMargin
                        binding.waterMarkImg.layoutParams = this
                    }
                }
            }
        }
        val view = binding.root
        // This is a captured var so the layout listener can clear it. It starts from the scaffold,
        // and only the fitting branch sets it to false.
        var shouldHideImage = scaffold.expandToFullHeight
        // Heights are only meaningful after a finished layout pass with nothing pending. Otherwise
        // they may be zero or stale.
        if (view.isLaidOut && !view.isLayoutRequested) {
            val previewHeight = scaffold.previewMarginTop + scaffold.previewHeight
            // getDimension returns a Float, so the overflow comparison on the next line is done in
            // floating point.
            val maxPreviewHeight = binding.root.height - resources.getDimension(DimenIds.watermark_panel_height)
            previewOverflows = previewHeight > maxPreviewHeight
            // Example: root 2000, top margin 100, preview height 1500 and bottom margin 100 leave
            // remainingHeight = 300.
            val remainingHeight = binding.root.height - previewHeight - defaultBottomMargin
            // With the 300 above and a centre row 400 tall, the row does not fit, so its bottom
            // margin becomes 300 + previewOffset and shouldHideImage keeps the scaffold's value.
            // With a row 200 tall, the else branch clears the flag and centres the row: 100 + (300
            // - 200) / 2 = 150.
            if (remainingHeight < binding.previewCenterLayout.height) {
                (binding.previewCenterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = remainingHeight + previewOffset
                    binding.previewCenterLayout.layoutParams = this
                }
            } else {
                shouldHideImage = false
                (binding.previewCenterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin =
                        defaultBottomMargin + (remainingHeight - binding.previewCenterLayout.height) / 2
                    binding.previewCenterLayout.layoutParams = this
                }
            }
            // The four button rows and their icons all switch together between activated and
            // normal according to the final flag.
            val color = if (shouldHideImage)
                resources.getColor(ColorIds.preview_icon_activated, null)
            else
                resources.getColor(ColorIds.preview_icon_normal, null)
            binding.previewBackLayout.isActivated = shouldHideImage
            binding.previewBackImg.setColorFilter(color)
            binding.previewPlayLayout.isActivated = shouldHideImage
            binding.previewPlayImg.setColorFilter(color)
            binding.previewEditLayout.isActivated = shouldHideImage
            binding.previewEditImg.setColorFilter(color)
            binding.previewShareLayout.isActivated = shouldHideImage
            binding.previewShareImg.setColorFilter(color)
        } else {
            // Deferred variant. The listener removes itself on its first call, so the measurement
            // runs once, after the first layout.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    val previewHeight = scaffold.previewMarginTop + scaffold.previewHeight
                    val maxPreviewHeight = binding.root.height - resources.getDimension(DimenIds.watermark_panel_height)
                    previewOverflows = previewHeight > maxPreviewHeight
                    val remainingHeight = binding.root.height - previewHeight - defaultBottomMargin
                    if (remainingHeight < binding.previewCenterLayout.height) {
                        (binding.previewCenterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin = remainingHeight + previewOffset
                            binding.previewCenterLayout.layoutParams = this
                        }
                    } else {
                        shouldHideImage = false
                        (binding.previewCenterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                defaultBottomMargin + (remainingHeight - binding.previewCenterLayout.height) / 2
                            binding.previewCenterLayout.layoutParams = this
                        }
                    }
                    val color = if (shouldHideImage)
                        resources.getColor(ColorIds.preview_icon_activated, null)
                    else
                        resources.getColor(ColorIds.preview_icon_normal, null)
                    binding.previewBackLayout.isActivated = shouldHideImage
                    binding.previewBackImg.setColorFilter(color)
                    binding.previewPlayLayout.isActivated = shouldHideImage
                    binding.previewPlayImg.setColorFilter(color)
                    binding.previewEditLayout.isActivated = shouldHideImage
                    binding.previewEditImg.setColorFilter(color)
                    binding.previewShareLayout.isActivated = shouldHideImage
                    binding.previewShareImg.setColorFilter(color)
                }
            })
        }
        (binding.previewBottomLine.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Falls back to 1 when the menu margin is zero or negative, so the line never gets a
            // zero height.
            height = defaultBottomMargin.takeIf { it > 0 } ?: 1
            binding.previewBottomLine.layoutParams = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is captured before super and the argument reads. The Glide and video
        // callbacks below close over this local.
        val binding = viewBinding
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args: Bundle ->
                previewType = args.getInt("key_preview_type")
                mediaUri = BundleCompat.getParcelable(args, "key_media_uri", Uri::class.java)
                mediaFilePath = args.getString("key_media_file_path")
                BundleCompat.getParcelable(args, "key_scaffold", PreviewScaffold::class.java)?.let {
                    // Runs only when a scaffold was passed. Without one, sizes, visibility and
                    // previewOverflows keep their layout defaults.
                    applyScaffold(previewType, it)
                }
                when (previewType) {
                    1 -> {
                        // The !! throws if an image preview was started without a uri.
                        Glide.with(requireContext()).asBitmap().load(mediaUri!!)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // Kept for drawWatermark. cachedBitmap tells the view the
                                    // bitmap is owned elsewhere, so the view does not recycle it
                                    // while this field still uses it.
                                    previewBitmap = resource
                                    binding.previewImage.setImage(ImageSource.cachedBitmap(resource))
                                }

                                // Left empty, so the view keeps showing the last bitmap it was
                                // given.
                                override fun onLoadCleared(errorDrawable: Drawable?) {
                                }
                            })
                    }

                    2 -> {
                        mediaUri?.let { uri: Uri ->
                            loadVideo(uri)
                        }
                    }
                }
            }
        binding.previewImage.setMaxScale(6f)
        // For locked items, the adapter's callback runs only as the completion passed to
        // subscriptionEvent. A plain selection goes to updateWatermark.
        watermarkAdapter = WatermarkListAdapter(object : WatermarkListAdapter.Listener {
            override fun onLockedItemClick(callback: () -> Unit) {
                activity?.let { activity: FragmentActivity ->
                    inAppBillingAndAdsManager.subscriptionEvent(activity, 0, true) {
                        callback.invoke()
                    }
                }
            }

            override fun onItemSelected(item: FeatureItem, index: Int) = updateWatermark(item, index)
        })
        with(binding.waterMarkRecyclerview) {
            layoutManager = LinearLayoutManager(this@PreviewFragment.context, 0, false)
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = watermarkAdapter
        }
        // The item list differs with trial state. The adapter must have its items before the saved
        // position is restored below.
        watermarkAdapter.setItems(fuCallback.getWatermarkItems(inAppBillingAndAdsManager.isTrialActive()))
        if (previewType == 1) {
            // Restores the stored index, defaulting to 1, and only for images, since videos have
            // no watermark controls.
            watermarkAdapter.setSelectedPosition(AppPreferences.getInt("key_water_mark_index", 1))
        }
        binding.waterMarkRecyclerviewClose.setOnClickListener(this)
        binding.waterMarkImg.setOnClickListener(this)
        binding.waterMarkRecyclerviewPreview.setOnClickListener(this)
        // When the info code is 3, the still image over the video is hidden. Returning false
        // reports the event as unhandled.
        binding.previewVideoView.setOnInfoListener { mediaPlayer: MediaPlayer, what: Int, extra: Int ->
            if (what == 3) {
                hidePreviewImage()
            }
            false
        }
        // At the end of playback the button goes back to "play" and the still image covers the
        // video again.
        binding.previewVideoView.setOnCompletionListener { mediaPlayer: MediaPlayer ->
            with(binding) {
                previewPlayText.text = resources.getString(StringResources.preview_play)
                previewPlayImg.setImageResource(DrawableIds.ic_preview_play)
                previewImage.visibility = View.VISIBLE
            }
        }
        binding.previewBackLayout.setOnClickListener(this)
        binding.previewPlayLayout.setOnClickListener(this)
        binding.previewEditLayout.setOnClickListener(this)
        binding.previewShareLayout.setOnClickListener(this)
        binding.previewNextLayout.setOnClickListener(this)
    }

    /**
     * Back, edit and next go through launchPurchase first. Only its completion performs the
     * action.
     */
    override fun onClick(v: View) {
        val binding = viewBinding
        when (v.id) {
            ViewIds.water_mark_recyclerview_close -> hideWatermarkPanel()
            ViewIds.water_mark_recyclerview_preview, ViewIds.water_mark_img -> {
                if (binding.waterMarkRecyclerviewLayout.visibility == View.VISIBLE) {
                    hideWatermarkPanel()
                } else {
                    showWatermarkPanel()
                }
            }
            // onBackPressed reaches backPressCallback, which either closes the watermark panel or
            // deletes the media and finishes.
            ViewIds.preview_back -> inAppBillingAndAdsManager.launchPurchase(requireActivity()) {
                activity?.onBackPressed()
            }
            ViewIds.preview_edit -> inAppBillingAndAdsManager.launchPurchase(requireActivity(), ::confirmEdit)
            ViewIds.preview_next -> inAppBillingAndAdsManager.launchPurchase(requireActivity(), ::saveImageAndFinish)
            // Starting playback hides the still image immediately rather than waiting for the info
            // callback.
            ViewIds.preview_play -> {
                if (binding.previewVideoView.isPlaying) {
                    pauseVideo()
                } else {
                    binding.previewVideoView.start()
                    binding.previewPlayText.text = resources.getString(StringResources.preview_pause)
                    binding.previewPlayImg.setImageResource(DrawableIds.ic_preview_pause)
                    binding.previewImage.visibility = View.INVISIBLE
                }
            }
            ViewIds.preview_share -> {
                // Videos are shared as they are. Images first have the selected watermark written
                // back into the same uri. If the resolver, item or uri is missing, or no watermark is
                // selected (position 0), the media is shared without a watermark.
                if (previewType == 2) {
                    pauseVideo()
                    shareMedia()
                } else {
                    val item = watermarkAdapter.getSelectedItem()
                    val contentResolver: ContentResolver? = context?.contentResolver
                    if (contentResolver == null || item == null || mediaUri == null ||
                        watermarkAdapter.getSelectedPosition() <= 0) {
                        shareMedia()
                        return
                    }
                    // The callback's uri is ignored. shareMedia always shares mediaUri, which the
                    // save has just overwritten.
                    saveWatermarkedImage(
                        contentResolver,
                        mediaUri!!,
                        item
                    ) { uri: Uri ->
                        shareMedia()
                    }
                }
            }
        }
    }

    /**
     * Video goes straight to the editor after pausing. An image is first watermarked and written
     * back only when a resolver, a selected item, a position above 0 and a uri all exist. In every
     * path exitWithSave runs exactly once, either directly or from the save callback.
     */
    private fun confirmEdit() {
        if (previewType == 2) {
            pauseVideo()
            exitWithSave()
            return
        }

        val item = watermarkAdapter.getSelectedItem()
        val context = context?.contentResolver
        if (context == null || item == null) {
            exitWithSave()
            return
        }
        if (watermarkAdapter.getSelectedPosition() > 0 && mediaUri != null) {
            saveWatermarkedImage(context, mediaUri!!, item) { exitWithSave() }
            return
        }

        exitWithSave()
    }

    private fun updateWatermark(item: FeatureItem, position: Int) {
        val binding = viewBinding
        // Position 0 is stored as 1 unless a trial is active. For example, without a trial,
        // picking item 0 persists 1, so the next image preview restores item 1.
        AppPreferences.putInt(
            "key_water_mark_index",
            if (position == 0 && !inAppBillingAndAdsManager.isTrialActive()) 1 else position
        )
        binding.waterMarkImg.setImageResource(item.icon)
        // NONE clears the panel preview. TIME leaves whatever the panel preview already showed.
        // Every other type shows its icon.
        if (item.type == FeatureItem.Type.NONE) {
            binding.waterMarkRecyclerviewPreview.setImageResource(0)
        } else if (item.type != FeatureItem.Type.TIME) {
            binding.waterMarkRecyclerviewPreview.setImageResource(item.icon)
        }
        val view = binding.waterMarkImg
        // Same guard as in applyScaffold: read heights directly when laid out, otherwise wait for
        // one layout pass.
        if (view.isLaidOut && !view.isLayoutRequested) {
            val bottomMargin = binding.previewCenterLayout.layoutParams.let { (it as? MarginLayoutParams)?.bottomMargin } ?: 0
            // The y position where the centre row starts. Example: root 2000, row 200 and margin
            // 150 give 1650.
            val previewRect = binding.root.height - binding.previewCenterLayout.height - bottomMargin
            val topMargin = binding.previewImage.layoutParams.let { (it as? MarginLayoutParams)?.topMargin } ?: 0
            val contentBottom = topMargin + binding.previewImage.height
            // With a top margin of 100 and an image 1600 tall, contentBottom is 1700. With
            // waterMarkImg 120 tall and its own margin of 100, the new margin is 2000 - 1700 + 120
            // + 100 = 520.
            var newBottomMargin = binding.root.height - contentBottom + binding.waterMarkImg.height
            newBottomMargin += binding.waterMarkImg.layoutParams.let { (it as? MarginLayoutParams)?.bottomMargin } ?: 0
            // Moves the row only when the image reaches past the row's top (1700 > 1650 in the
            // example). Posting applies it after the current layout pass.
            if (contentBottom > previewRect) {
                binding.previewCenterLayout.post(CenterMarginRunnable(binding, newBottomMargin))
            }
        } else {
            // Deferred one-shot variant. The listener removes itself and then runs the same
            // calculation.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    val bottomMargin = binding.previewCenterLayout.layoutParams.let { (it as? MarginLayoutParams)?.bottomMargin } ?: 0
                    val previewRect = binding.root.height - binding.previewCenterLayout.height - bottomMargin
                    val topMargin = binding.previewImage.layoutParams.let { (it as? MarginLayoutParams)?.topMargin } ?: 0
                    val contentBottom = topMargin + binding.previewImage.height
                    var newBottomMargin = binding.root.height - contentBottom + binding.waterMarkImg.height
                    newBottomMargin += binding.waterMarkImg.layoutParams.let { (it as? MarginLayoutParams)?.bottomMargin } ?: 0
                    if (contentBottom > previewRect) {
                        binding.previewCenterLayout.post(CenterMarginRunnable(binding, newBottomMargin))
                    }
                }
            })
        }
    }

    /**
     * Opens the editor only when both a context and a uri exist. The activity finishes either way.
     * Unlike back, this path does not delete the media.
     */
    private fun exitWithSave() {
        context?.let { context ->
            mediaUri?.let { fuCallback.intentToEditor(context, it, mediaFilePath) }
        }
        activity?.finish()
    }

    private fun saveImageAndFinish() {
        // Watermarks only images with a real selection, meaning a position above 0. The callback
        // is empty, and finish is called right after the save is launched, not from that callback.
        if (previewType == 1 && watermarkAdapter.getSelectedPosition() > 0) {
            val item = watermarkAdapter.getSelectedItem()
            context?.contentResolver?.let {
                if (item != null && mediaUri != null) {
                    saveWatermarkedImage(it, mediaUri!!, item) {  }
                }
            }
        }
        activity?.finish()
    }

    /**
     * The callback gets the uri in three ways. With no bitmap it is called at once on the caller's
     * thread. If drawing fails it is called on Main. Otherwise it is passed on to
     * MediaStorage.saveBitmapToUri.
     */
    private fun saveWatermarkedImage(
        contentResolver: ContentResolver,
        uri: Uri,
        watermark: FeatureItem,
        callback: (Uri) -> Unit
    ) {
        // Read before the IO launch, on the caller's thread, because it is a view measurement.
        val h = viewBinding.waterMarkImg.height
        if (null != previewBitmap) {
            CoroutineScope(Dispatchers.IO).launch {
                val bitmap = drawWatermark(previewBitmap!!, watermark, h)
                if (null != bitmap) {
                    MediaStorage.saveBitmapToUri(contentResolver, uri, bitmap, callback)
                } else {
                    withContext(Dispatchers.Main) { callback.invoke(uri) }
                }
            }
        } else {
            callback.invoke(uri)
        }
    }

    /**
     * Returns null if the icon resource cannot be decoded or if copying or drawing throws. The
     * source bitmap itself is never drawn on.
     */
    private fun drawWatermark(
        bitmap: Bitmap,
        watermark: FeatureItem,
        drawableHeight: Int
    ): Bitmap? = with(BitmapFactory.Options()) {
        // inScaled = false keeps the resource's stored pixel size instead of scaling it to the
        // screen density.
        inScaled = false
        BitmapFactory.decodeResource(resources, watermark.icon, this)
    }?.let {
        try {
            // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made.
            bitmap.copy(Bitmap.Config.ARGB_8888, true).let { bitmap ->
                Canvas(bitmap).apply {
                    // Draws at the left edge, with its top drawableHeight above the bottom. For
                    // example, a 3000-pixel-tall image with a 120-pixel waterMarkImg puts the top
                    // at y 2880.
                    drawBitmap(it, 0f, (bitmap.height - drawableHeight).toFloat(), null)
                    // Detaches the canvas from the copy before the copy is returned.
                    setBitmap(null)
                }
                bitmap
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun shareMedia() {
        // Does nothing without a uri.
        val uri = mediaUri ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            // Type 1 is shared as an image. Every other type is shared as video.
            type = if (previewType == 1) {
                "image/*"
            } else {
                "video/*"
            }
            // Called inside apply, after the stream and type are set on this intent. Nothing
            // starts if the fragment has no context.
            context?.startActivity(
                Intent.createChooser(
                    this,
                    resources.getString(StringResources.preview_share)
                )
            )
        }
    }

    /**
     * Starts the panel one panel-height below its resting place and slides it up to 0. All
     * visibility changes happen in onAnimationStart, so the panel is visible for the whole slide
     * and the centre row disappears at once.
     */
    private fun showWatermarkPanel(duration: Long = 200) {
        viewBinding.waterMarkRecyclerviewLayout.apply {
            clearAnimation()
            translationY = this@PreviewFragment.resources.getDimension(DimenIds.watermark_panel_height)
            animate().translationY(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        viewBinding.waterMarkCancelImg.visibility = View.GONE
                        viewBinding.waterMarkImg.setVisibility(
                            if (previewOverflows) View.INVISIBLE else View.VISIBLE
                        )
                        viewBinding.waterMarkRecyclerviewPreview.setVisibility(
                            if (previewOverflows) View.VISIBLE else View.GONE
                        )
                        viewBinding.waterMarkRecyclerviewLayout.visibility = View.VISIBLE
                        viewBinding.previewCenterLayout.visibility = View.GONE
                        viewBinding.previewBottomLine.setBackgroundColor(Color.WHITE)
                    }
                }).start()
        }
    }

    /**
     * Slides the panel down by one panel-height. The panel is only set to GONE and the centre row
     * restored in onAnimationEnd, after the slide finishes.
     */
    private fun hideWatermarkPanel(duration: Long = 200) {
        viewBinding.waterMarkRecyclerviewLayout.apply {
            clearAnimation()
            setTranslationY(0f)
            animate().translationY(this@PreviewFragment.resources.getDimension(DimenIds.watermark_panel_height))
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        viewBinding.waterMarkRecyclerviewPreview.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        viewBinding.let {
                            val item = watermarkAdapter.getSelectedItem()
                            // The cancel icon returns only when a selected item exists and its
                            // type is not NONE.
                            it.waterMarkCancelImg.visibility =
                                if (item == null ||
                                    item.type == FeatureItem.Type.NONE) View.GONE else View.VISIBLE
                            it.waterMarkImg.visibility = View.VISIBLE
                            it.waterMarkRecyclerviewLayout.visibility = View.GONE
                            it.previewCenterLayout.visibility = View.VISIBLE
                            it.previewBottomLine.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }).start()
        }
    }

    /**
     * Two async events race: Glide delivering the first frame, and the VideoView finishing
     * preparation. Whichever comes first sets a flag, and the second one starts playback. For
     * example, if the player is prepared first, shouldStartOnFrameLoad is set, and the later frame
     * callback shows the frame, clears the flag and starts the video.
     */
    private fun loadVideo(uri: Uri) {
        val binding = viewBinding
        // Playback starts once both the first frame is shown and the player is prepared.
        var hasVideoFrame = false
        var shouldStartOnFrameLoad = false
        with(Glide.with(requireContext()).asBitmap()) {
            load(uri).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.previewImage.setImage(ImageSource.cachedBitmap(resource))
                    if (shouldStartOnFrameLoad) {
                        shouldStartOnFrameLoad = false
                        binding.previewVideoView.start()
                    } else {
                        hasVideoFrame = true
                    }
                }

                override fun onLoadCleared(errorDrawable: Drawable?) {
                }
            })
        }
        try {
            // The listener is set before setVideoURI so it is already in place when preparation
            // finishes. Errors while starting are only logged.
            binding.previewVideoView.setOnPreparedListener { mediaPlayer: MediaPlayer? ->
                try {
                    if (hasVideoFrame) {
                        hasVideoFrame = false
                        binding.previewVideoView.start()
                    } else {
                        shouldStartOnFrameLoad = true
                    }
                } catch (e: Exception) {
                    Log.e("exception", "Play video error", e)
                }
            }
            binding.previewVideoView.setVideoURI(uri)
        } catch (e: Exception) {
            Log.e("exception", "Set Video URI  error", e)
        }
    }

    /**
     * Applies a precomputed bottom margin to the centre row. updateWatermark posts it so the
     * change lands after the current layout pass.
     */
    internal class CenterMarginRunnable(
        private val binding: PreviewBinding,
        private val bottomMargin: Int
    ) : Runnable {
        override fun run() {
            (binding.previewCenterLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = this@CenterMarginRunnable.bottomMargin
                binding.previewCenterLayout.layoutParams = this
            }
        }
    }

    companion object
}
