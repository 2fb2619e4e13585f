/*
 * Drives the bottom panel of a template editor, where three tabs switch between a strip of
 * template images, a strip of template texts and a music panel. A play button and a seek bar
 * control playback, which lives in the activity-scoped view model. Tapping the already selected
 * image opens a popup menu whose buttons act on that image; clip and volume edits come back
 * through the callback interfaces this fragment implements. Drags reorder the local image copy
 * live and commit one move when the drag ends. Coroutines collect view-model flows to keep the
 * seek bar, play icon, add button and image list in sync.
 */
package editor.panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ImageAdapter
import adapter.SpacingItemDecoration
import adapter.TextAdapter
import billing.LibBillingClientLifecycle
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.music.selector.MusicSelectorApi
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import com.fenvaro.template.editor.ui.edit.EditFragment
import databinding.MainPanelBinding
import app.audio.ProgressDialog
import editor.R
import java.util.Collections
import kotlinx.coroutines.launch
import app.media.util.addChildFragment
import app.media.util.addFragment
import template.TemplateImageFragment
import com.fenvaro.template.editor.ui.list.TemplateListFragment3
import app.template.video.TemplateVideoFragment
import logger.AppLogger
import util.DensityUtils
import util.TimeFormatter
import volume.VolumeDialog

/**
 * Serves as the click listener for the tab headers, panel buttons and popup menu buttons, and as
 * the callback target for the volume dialog and the image and video clip screens it opens.
 */
class MainPanelFragment : Fragment(), View.OnClickListener,
    VolumeDialog.VolumeCallback, TemplateVideoFragment.ClipCallback,
    TemplateImageFragment.Callback {

    /**
     * _binding is set only between onCreateView and onDestroyView; reading binding outside that
     * window throws, so callbacks that may run after the view is gone must not reach it.
     */
    private var _binding: MainPanelBinding? = null
    private val binding get() = _binding!!

    /**
     * Inflated in onCreateView so that it exists before onViewCreated builds the menu buttons and
     * the popup from it.
     */
    private lateinit var imageMenuView: View
    /**
     * Focusable popup holding imageMenuView; showEditMenu dims the window each time it shows it,
     * and its dismiss listener restores full alpha.
     */
    private lateinit var editMenu: PopupWindow
    private lateinit var btnMenuReplace: AppCompatTextView
    private lateinit var btnMenuClip: AppCompatTextView
    private lateinit var btnMenuVolume: AppCompatTextView
    private lateinit var btnMenuDelete: AppCompatTextView
    private lateinit var btnMenuCopy: AppCompatTextView
    /**
     * Local copy of the view model's images, backing imageAdapter. It is reordered in place during
     * drags and replaced wholesale after a delete or a Loaded event, so between a drag step and
     * its commit it can differ from viewModel.images.
     */
    private val imageItems = ArrayList<TemplateImage>()
    /**
     * Copy of viewModel.texts, filled in setupTextList and handed to textAdapter.
     */
    private val textItems = ArrayList<TemplateText>()
    /**
     * Scoped to the host activity, so playback and edits outlive this fragment's view and are
     * shared with any fragment asking for the same type there.
     */
    private val viewModel: TemplateEditFragment by activityViewModels()
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var textAdapter: TextAdapter
    private val musicRequestCode = 1001
    /**
     * Index tapped last in the image strip. The clip menu reads viewModel.images at this index,
     * while the volume, delete, copy and crop callbacks use imageAdapter.selectedPosition instead.
     */
    private var selectedImageIndex: Int = 0
    /**
     * Set on each text tap; updateSelectedText uses it to know which text item the edited string
     * belongs to.
     */
    private var selectedTextIndex: Int = 0
    /**
     * moveFromPosition is set when a drag starts and moveToPosition after each onMove step; -1
     * means unset, and onClearView resets both.
     */
    private var moveFromPosition = -1
    private var moveToPosition = -1
    /**
     * Position the Loaded branch should seek and scroll to after the next list refresh; copy and
     * drag commits set it, and -1 means nothing is pending.
     */
    private var insertPosition = -1

    /**
     * Created in onAttach so it exists before any click or replace event shows or dismisses it.
     */
    private lateinit var loadingDialog: ProgressDialog

    /**
     * Only swaps the drawable; it neither starts nor pauses playback.
     */
    private fun updatePlayIcon(isPlaying: Boolean) {
        if (isPlaying) {
            binding.btnPlay.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_pause)
            )
        } else {
            binding.btnPlay.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_play)
            )
        }
    }

    /**
     * Shifts the dragged item one slot at a time by adjacent swaps, so every item between the two
     * positions moves by one. Example: [A,B,C,D] moved from 0 to 2 swaps 0-1 and then 1-2, giving
     * [B,C,A,D]. notifyItemMoved then animates exactly that shift.
     */
    private fun moveImageItems(
        adapter: RecyclerView.Adapter<*>, data: ArrayList<TemplateImage>, fromPosition: Int,
        targetPosition: Int
    ) {
        // Nothing to move in an empty list, and the swaps would index out of range.
        if (data.isEmpty()) return
        if (fromPosition < targetPosition) {
            for (i in fromPosition until targetPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            // Moving toward the front, e.g. from 3 to 1, swaps 3-2 and then 2-1; the range stops
            // at target + 1 because each swap also touches i - 1.
            for (i in fromPosition downTo targetPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPosition, targetPosition)
    }

    /**
     * Shared by every image cell; onImageItemClick reads the clicked view's tag as the item's
     * position.
     */
    private val imageItemClickListener = View.OnClickListener { view ->
        onImageItemClick(view)
    }

    /**
     * A tap seeks to the item's start and shows the play icon. A tap on the item that is already
     * the adapter's selection also opens the edit menu, after enabling its buttons for that item
     * and the template type.
     */
    private fun onImageItemClick(view: View?) {
        view ?: return
        // A tag that is not an Int throws here.
        val position = view.tag as Int
        selectedImageIndex = position
        // Positions outside viewModel.images stop here without seeking.
        if (position !in 0 until viewModel.images.size) return
        val image = viewModel.images[position]
        viewModel.seekTo(image.startTime)
        updatePlayIcon(false)
        if (position == imageAdapter.selectedPosition) {
            val replaceMime = image.replaceFileMime
            // Volume applies only to replaced video. A null mime counts as not video and disables
            // the button, and the match ignores case, so "VIDEO/mp4" also counts.
            val isVideo = replaceMime?.contains("video", true) ?: false
            btnMenuVolume.isEnabled = isVideo
            val templateModel = viewModel.templateModel
            if (templateModel != null) {
                // Type 0 hides delete and copy, types 1 and 2 set enablement from the item count,
                // and any other type leaves the buttons as an earlier tap set them.
                when (templateModel.templateType) {
                    0 -> {
                        btnMenuDelete.visibility = View.GONE
                        btnMenuCopy.visibility = View.GONE
                    }

                    1 -> {
                        // Type 1 keeps the count between minSection and replaceCount. Example with
                        // minSection 3 and replaceCount 6: 4 items enable both buttons, 3 items
                        // enable copy only, and 6 items enable delete only.
                        if (imageItems.size > templateModel.minSection && imageItems.size < templateModel.replaceCount) {
                            btnMenuCopy.isEnabled = true
                            btnMenuDelete.isEnabled = true
                        } else if (imageItems.size <= templateModel.minSection) {
                            btnMenuCopy.isEnabled = true
                            btnMenuDelete.isEnabled = false
                        } else {
                            btnMenuCopy.isEnabled = false
                            btnMenuDelete.isEnabled = true
                        }
                    }

                    2 -> {
                        btnMenuCopy.isEnabled = true
                        // For type 2 copy is always enabled, and delete is allowed while more than
                        // one item remains.
                        btnMenuDelete.isEnabled = imageItems.size > 1
                    }
                }
            }
            // The menu opens only on a tap on the item that was already selected.
            showEditMenu(view)
        }
    }

    /**
     * Handles clicks from the tab headers, playback and music buttons and the popup menu buttons;
     * ids with no branch here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutVideo -> {
                showImageTab()
            }

            R.id.layoutText -> {
                showTextTab()
            }

            R.id.layoutMusic -> {
                showMusicTab()
            }

            // Branches on the view model's live state rather than on the icon, and swaps the icon
            // at once; the playState collector sets it again when the state arrives.
            R.id.btnPlay -> {
                if (viewModel.isPlaying()) {
                    viewModel.pausePlayback()
                    binding.btnPlay.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_play)
                    )
                } else {
                    viewModel.play()
                    binding.btnPlay.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_pause)
                    )
                }
            }

            // Starts playback, then opens TemplateListFragment3 in the parent fragment's
            // panelContainer; nothing opens if there is no parent fragment.
            R.id.btnAddEffect -> {
                viewModel.play()
                parentFragment?.addChildFragment(
                    TemplateListFragment3.newInstance(),
                    R.id.panelContainer,
                    TemplateListFragment3::class.java.simpleName, true
                )
            }

            // Playback pauses before the selector is launched from the host activity.
            R.id.btnAddMusic -> {
                viewModel.pausePlayback()
                activity?.apply {
                    MusicSelectorApi.startSelectMusic(this)
                }
            }

            // The remove button stays disabled and greyed until onActivityResult sets a new track.
            R.id.btnRemoveMusic -> {
                updatePlayIcon(false)
                binding.btnRemoveMusic.setEnabled(false)
                binding.btnRemoveMusic.setImageResource(R.drawable.ic_remove_disable)
                viewModel.removeMusic()
            }

            // Closes the menu, then starts a purchase through the shared billing client; a null
            // instance or client skips the purchase.
            R.id.btnMenuReplace -> {
                editMenu.dismiss()
                activity?.let { activity ->
                    LibBillingClientLifecycle.getInstance()
                        ?.billingClient?.startPurchase(activity.application)
                }
            }

            // Opens a full-screen editor for the image last tapped, with this fragment as
            // callback. Still images get TemplateImageFragment; anything else gets the video clip
            // screen, starting from the component's current clip start, or 0 when there is no
            // component. A null mime opens nothing. Results return through onImageRoiChanged or
            // onClipSelected.
            R.id.btnMenuClip -> {
                editMenu.dismiss()
                activity?.let { activity ->
                    val image = viewModel.images[selectedImageIndex]
                    image.replaceFileMime?.let { replaceMime ->
                        if (replaceMime.contains("image")) {
                            activity.addFragment(
                                TemplateImageFragment.create(image, this, 0L),
                                R.id.fullScreenContainer, "javaClass", true
                            )
                        } else {
                            val videoComponent = viewModel.findVideoComponent(image)
                            val startTime = videoComponent?.clipStartTime ?: 0L
                            activity.addFragment(
                                TemplateVideoFragment.newInstance(image, this, startTime),
                                R.id.fullScreenContainer, "javaClass", true
                            )
                        }
                    }
                }
            }

            // Passes the selected video's current audio volume to VolumeDialog, or 0 when there is
            // no component or audio. The chosen value returns through onVolumeChanged.
            R.id.btnMenuVolume -> {
                editMenu.dismiss()
                val image = viewModel.images[imageAdapter.selectedPosition]
                val videoComponent = viewModel.findVideoComponent(image)
                val volumeValue = videoComponent?.audio?.volume ?: 0f
                VolumeDialog.newInstance(this, volumeValue).show(
                    childFragmentManager,
                    VolumeDialog::class.java.simpleName
                )
            }

            // Removes the selected image and reloads imageItems from the view model. If the
            // removed item was the last, the selection steps back one and playback seeks to the
            // new last item; e.g. removing index 4 of 5 selects index 3. Otherwise the index is
            // kept and now points at the item that followed.
            R.id.btnMenuDelete -> {
                editMenu.dismiss()
                val currentPosition = imageAdapter.selectedPosition
                // Computed before removal, while imageItems still has the old size.
                val isLastItem = currentPosition == imageItems.size - 1
                val image = viewModel.images[currentPosition]
                viewModel.removeImage(image, currentPosition)
                imageItems.clear()
                imageItems.addAll(viewModel.images)
                if (isLastItem) {
                    imageAdapter.selectedPosition = imageAdapter.selectedPosition - 1
                }
                imageAdapter.notifyDataSetChanged()
                if (isLastItem && imageItems.isNotEmpty()) {
                    val newLastItem = imageItems[imageItems.size - 1]
                    viewModel.seekTo(newLastItem.startTime)
                }
            }

            // Duplication finishes asynchronously. The loading dialog stays up until
            // ReplaceState.Loaded or Failed arrives, and insertPosition tells the Loaded branch
            // where to seek and scroll. The selection moves to the copy, one after the original.
            R.id.btnMenuCopy -> {
                editMenu.dismiss()
                loadingDialog.show()

                insertPosition = imageAdapter.selectedPosition + 1
                viewModel.duplicateImage(imageAdapter.selectedPosition)
                imageAdapter.selectedPosition = imageAdapter.selectedPosition + 1
            }

            R.id.btnMenuTrack -> {
                activity?.let {
                    viewModel.templateModel?.let { model ->
                        when (model.templateType) {
                            1 -> {
                                viewModel.musicTracks.size
                            }
                        }
                        Unit
                    }
                }
            }
        }
    }

    /**
     * The adapter is built over imageItems itself, so changes to that list show after a notify
     * call; this setup does not fill the list.
     */
    private fun setupImageList() {
        imageAdapter = ImageAdapter(imageItems, imageItemClickListener)
        val layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvImages.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            // A 12 dp gap between cells, converted to pixels for the screen density.
            addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(requireContext(), 12)))
            adapter = imageAdapter
        }
    }

    /**
     * Shared by every text cell; onTextItemClick reads the clicked view's tag as the text's
     * position.
     */
    private val textItemClickListener = View.OnClickListener {
        onTextItemClick(it)
    }

    /**
     * A tap on the already selected text opens the parent's editor with that text; a tap on
     * another text first submits any open edit. Either way, the tapped index becomes current and
     * playback seeks to its start.
     */
    private fun onTextItemClick(view: View?) {
        view ?: return
        // Requires the parent to be an EditFragment. Any other parent throws.
        val editFragment = parentFragment as EditFragment
        val position = view.tag as Int

        // There is no range check, so the tag must be a valid index into viewModel.texts.
        val item = viewModel.texts[position]

        if (position == textAdapter.selectedPosition) {
            editFragment.openTextEditor(item.text)

        } else {
            // Submitting happens while selectedTextIndex still points at the text that was being
            // edited.
            if (editFragment.isEditPanelVisible()) {
                editFragment.submitText()
            }
        }
        selectedTextIndex = position
        viewModel.seekTo(item.startTime)
        updatePlayIcon(false)
    }

    /**
     * Unlike the image strip, the text strip is filled here, once per view, from viewModel.texts.
     */
    private fun setupTextList() {
        textAdapter = TextAdapter(textItems, textItemClickListener)
        val layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvTexts.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(requireContext(), 12)))
            adapter = textAdapter
        }
        // Clearing first prevents duplicates when the view is recreated and this runs again on the
        // same list.
        textItems.clear()
        textItems.addAll(viewModel.texts)
        textAdapter.notifyDataSetChanged()
    }

    /**
     * Writes text into the item at selectedTextIndex, both its text field and its textLayer, then
     * seeks playback to that item's start.
     */
    fun updateSelectedText(text: String) {
        val item = viewModel.texts[selectedTextIndex]
        item.text = text
        item.textLayer.setText(text)
        viewModel.seekTo(item.startTime)
    }

    /**
     * The y offset of minus two cell heights minus 5 dp lifts the popup above the tapped cell
     * instead of below it. Example: a 60 px cell with 5 dp as 10 px gives -(60+60)-10 = -130 px.
     */
    private fun showEditMenu(view: View) {
        editMenu.showAsDropDown(
            view, 0,
            -(view.height + view.height) - DensityUtils.dpToPx(view.context, 5)
        )

        // 调整当前窗口透明度
        val lp = requireActivity().window.attributes
        lp.alpha = 0.8f
        requireActivity().window.attributes = lp
        // Set on every show, so alpha returns to 1 however the popup closes.
        editMenu.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    /**
     * Undoes the 0.8 dimming from showEditMenu.
     */
    private fun restoreWindowAlpha() {
        val lp = requireActivity().window.attributes
        lp.alpha = 1f
        requireActivity().window.attributes = lp
    }

    /**
     * Callback from TemplateImageFragment with the new crop. It pauses playback, applies the
     * region to the selected image's component and stores the scale and translation on the image;
     * a null region or component changes nothing.
     */
    override fun onImageRoiChanged(
        srcRoi: RectF?, scale: Float,
        translationX: Float,
        translationY: Float
    ) {
        viewModel.pausePlayback()
        val image = viewModel.images[imageAdapter.selectedPosition]
        val imageComponent = viewModel.findImageComponent(image)
        imageComponent?.let { component ->
            srcRoi?.let {
                component.setContentRoi(it)
                image.scale = scale
                image.translationX = translationX
                image.translationY = translationY
            }
        }
    }

    /**
     * Works like onImageRoiChanged for video, plus the trimmed range. Clip start and end are
     * applied whenever the component exists, even when srcRoi is null.
     */
    override fun onClipSelected(
        startTime: Long,
        endTime: Long,
        srcRoi: RectF?,
        scale: Float,
        translationX: Float,
        translationY: Float
    ) {
        viewModel.pausePlayback()
        val image = viewModel.images[imageAdapter.selectedPosition]
        val videoComponent = viewModel.findVideoComponent(image)
        videoComponent?.let { video ->
            srcRoi?.let {
                video.setContentRoi(it)
                image.scale = scale
                image.translationX = translationX
                image.translationY = translationY
            }
            video.setClipStartTime(startTime)
            video.setClipEndTime(endTime)
        }
    }

    /**
     * The dialog reports a percent; e.g. 75 sets 0.75 on the component's audio. The seek to the
     * current position follows even when there is no video component.
     */
    override fun onVolumeChanged(volume: Int) {
        viewModel.pausePlayback()
        val image = viewModel.images[imageAdapter.selectedPosition]
        val videoComponent = viewModel.findVideoComponent(image)
        videoComponent?.let {
            it.audio?.volume = volume / 100f
        }
        viewModel.seekTo(viewModel.currentTime())
    }

    /**
     * Each tab method sets all three panels, headers and typefaces together, so exactly one tab is
     * shown selected and bold; change the three methods as a set.
     */
    private fun showMusicTab() {
        binding.rvImages.visibility = View.GONE
        binding.btnAddImage.visibility = View.GONE
        binding.rvTexts.visibility = View.GONE
        binding.layoutMusicPanel.visibility = View.VISIBLE
        binding.layoutVideo.children.forEach { it.isSelected = false }
        binding.layoutText.children.forEach { it.isSelected = false }
        binding.layoutMusic.children.forEach { it.isSelected = true }
        binding.tvVideoTab.typeface = Typeface.DEFAULT
        binding.tvTextTab.typeface = Typeface.DEFAULT
        binding.tvMusicTab.typeface = Typeface.DEFAULT_BOLD
    }

    private fun showTextTab() {
        binding.rvImages.visibility = View.GONE
        binding.btnAddImage.visibility = View.GONE
        binding.rvTexts.visibility = View.VISIBLE
        binding.layoutMusicPanel.visibility = View.GONE
        binding.layoutVideo.children.forEach { it.isSelected = false }
        binding.layoutText.children.forEach { it.isSelected = true }
        binding.layoutMusic.children.forEach { it.isSelected = false }
        binding.tvVideoTab.typeface = Typeface.DEFAULT
        binding.tvTextTab.typeface = Typeface.DEFAULT_BOLD
        binding.tvMusicTab.typeface = Typeface.DEFAULT
    }

    /**
     * The add button is hidden for template type 0 and shown for any other type, or when no
     * template is loaded.
     */
    private fun showImageTab() {
        binding.rvImages.visibility = View.VISIBLE
        viewModel.templateModel?.let {
            binding.btnAddImage.visibility =
                if (it.templateType == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } ?: run {
            binding.btnAddImage.visibility = View.VISIBLE
        }
        binding.rvTexts.visibility = View.GONE
        binding.layoutMusicPanel.visibility = View.GONE
        binding.layoutVideo.children.forEach { it.isSelected = true }
        binding.layoutText.children.forEach { it.isSelected = false }
        binding.layoutMusic.children.forEach { it.isSelected = false }
        binding.tvVideoTab.typeface = Typeface.DEFAULT_BOLD
        binding.tvTextTab.typeface = Typeface.DEFAULT
        binding.tvMusicTab.typeface = Typeface.DEFAULT

    }

    /**
     * Only OK results with data and that request code reach MusicSelectorApi.getMusicItem. A null
     * item leaves the music and the remove button as they were.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1915102) {
                MusicSelectorApi.getMusicItem(requestCode, resultCode, data)?.let { item ->
                    binding.btnRemoveMusic.setEnabled(true)
                    binding.btnRemoveMusic.setImageResource(R.drawable.ic_remove_selector)
                    viewModel.setMusic(item)
                }
            }
        }
    }

    /**
     * The dialog needs the host context, so it is created at attach, before any view code can show
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingDialog = ProgressDialog(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; its size comes from the PopupWindow's WRAP_CONTENT
        // parameters.
        imageMenuView = View.inflate(requireContext(), R.layout.image_menu, null)
        _binding = MainPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onViewCreated rebuilds the menu, adapters and collectors against a new binding.
        _binding = null
    }

    /**
     * Playback stops whenever the fragment leaves the foreground, and the icon resets to play. The
     * binding is still set here, since onPause runs before onDestroyView.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pausePlayback()
        binding.btnPlay.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_play)
        )
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The menu buttons come from imageMenuView, not the binding, because they live in the
        // popup's own layout.
        btnMenuReplace = imageMenuView.findViewById(R.id.btnMenuReplace)
        btnMenuClip = imageMenuView.findViewById(R.id.btnMenuClip)
        btnMenuVolume = imageMenuView.findViewById(R.id.btnMenuVolume)
        btnMenuDelete = imageMenuView.findViewById(R.id.btnMenuDelete)
        btnMenuCopy = imageMenuView.findViewById(R.id.btnMenuCopy)

        // Built once per view; focusable lets the popup take touches and close on an outside tap.
        editMenu = PopupWindow(imageMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)

        btnMenuReplace.setOnClickListener(this)
        btnMenuClip.setOnClickListener(this)
        btnMenuVolume.setOnClickListener(this)
        btnMenuDelete.setOnClickListener(this)
        btnMenuCopy.setOnClickListener(this)

        binding.layoutMusic.setOnClickListener(this)
        binding.layoutText.setOnClickListener(this)
        binding.layoutVideo.setOnClickListener(this)
        binding.btnPlay.setOnClickListener(this)
        binding.btnUndo.setOnClickListener(this)
        binding.btnRedo.setOnClickListener(this)
        binding.btnAddImage.setOnClickListener(this)
        // Remove starts disabled; onActivityResult enables it once a track is chosen.
        binding.btnRemoveMusic.isEnabled = false
        binding.btnRemoveMusic.setOnClickListener(this)
        binding.btnAddMusic.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only a drag seeks: the progress the playback sets would seek again, one step back each time.
                if (fromUser) seekBar?.let { seek ->
                    viewModel.seekToProgress((progress.toFloat() / seek.max * viewModel.duration).toLong())
                }
            }

            // Each user drag of the bar is bracketed by beginSeek and endSeek around its
            // seekToProgress calls.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                viewModel.beginSeek()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewModel.endSeek()
            }
        })
        // The icon matches current playback on creation, e.g. when the view is recreated while
        // playing.
        updatePlayIcon(viewModel.isPlaying())
        // The adapters must exist before the collectors below start, since the Loaded branch
        // notifies imageAdapter.
        setupImageList()
        setupTextList()

        // Maps fraction onto the bar's max, e.g. 0.25 with max 1000 gives progress 250. Times are
        // divided into whole seconds before formatting, so 65400 ms passes 65.
        lifecycleScope.launch {
            // Each collector is cancelled when the view lifecycle is destroyed, which happens
            // before onDestroyView clears the binding, and a new set starts with each new view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.playbackProgress().collect {
                    binding.seekBar.progress = (it.fraction * binding.seekBar.max).toInt()
                    binding.tvCurrentTime.text =
                        TimeFormatter.format(it.positionMs / 1000)
                    binding.tvTotalTime.text =
                        TimeFormatter.format(it.durationMs / 1000)
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.playState.collect {
                    when (it) {
                        is TemplateEditFragment.CoverState.Playing -> {
                            updatePlayIcon(true)
                        }

                        is TemplateEditFragment.CoverState.Paused -> {
                            updatePlayIcon(false)
                        }

                        is TemplateEditFragment.CoverState.Ended -> {
                            // The 500 ms restart is posted through btnAddImage, so it runs on the
                            // main thread after the rewind.
                            viewModel.pausePlayback()
                            viewModel.seekTo(0L)
                            // 重头开始播放
                            binding.btnAddImage.postDelayed({
                                viewModel.play()
                            }, 500L)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Add is enabled when the timeline has items, or for type 2 even when it is empty;
                // alpha 0.5 marks it disabled. Each emission also resets the selected component:
                // engine start 0, clip end at clipStartTime plus the view model's duration (e.g.
                // 2000 + 5000 = 7000), and engine end at clipDuration.
                viewModel.timeline.collect {
                    binding.btnAddImage.isEnabled = if (it.count <= 0) {
                        viewModel.templateModel?.templateType == 2
                    } else {
                        true
                    }
                    binding.btnAddImage.alpha = if(binding.btnAddImage.isEnabled) 1f else 0.5f
                    viewModel.selectedComponent()?.let { component ->
                        component.setEngineStartTime(0L)
                        component.setClipStartTime(component.clipStartTime)
                        component.setClipEndTime(component.clipStartTime + viewModel.duration)
                        component.setEngineEndTime(component.clipDuration)
                    }
                }
            }
        }


        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Loaded replaces imageItems with the emitted images. Any pending insertPosition
                // from a copy or drag is then seeked to, scrolled into view and cleared. Failed
                // only hides the dialog and leaves insertPosition as it was.
                viewModel.replaceState().collect {
                    when (it) {
                        is TemplateEditFragment.ReplaceState.Loading -> {
                            loadingDialog.show()
                        }

                        is TemplateEditFragment.ReplaceState.Loaded -> {
                            imageItems.clear()
                            imageItems.addAll(it.images)
                            imageAdapter.notifyDataSetChanged()
                            if (insertPosition != -1) {
                                // insertPosition must lie within the new list; e.g. copying index
                                // 2 of 3 gives 3 in a list of 4.
                                val image = imageItems[insertPosition]
                                viewModel.seekTo(image.startTime)
                                (binding.rvImages.layoutManager as LinearLayoutManager)
                                    .scrollToPosition(insertPosition)
                                insertPosition = -1
                            }
                            loadingDialog.dismiss()
                        }

                        is TemplateEditFragment.ReplaceState.Failed -> {
                            loadingDialog.dismiss()
                        }

                        else -> {}
                    }
                }
            }
        }

        // Type 2 starts with add enabled before any timeline emission arrives.
        viewModel.templateModel?.let {
            if(it.templateType == 2) {
                binding.btnAddImage.isEnabled = true
                binding.btnAddImage.alpha = 1f
            }
        }

        // Drag flow: onSelectedChanged records the start, each onMove shifts imageItems locally
        // and records the latest target, and onClearView commits one viewModel.moveImage from the
        // start to the final target. It also sets insertPosition, so a following Loaded seeks and
        // scrolls there.
        val reorderCallback = ReorderCallback(object : ReorderCallback.Listener {
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
                // The dragged cell is enlarged by 10% until onClearView restores it.
                viewHolder.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
                viewModel.pausePlayback()
                // onDragStart goes to the holder at the adapter's selected position, which may
                // differ from the dragged holder.
                val vh = binding.rvImages.findViewHolderForAdapterPosition(imageAdapter.selectedPosition)
                (vh as? ImageAdapter.ViewHolder)?.onDragStart()
                // Read before any onMove, so it is the position where the drag began.
                moveFromPosition = binding.rvImages.getChildAdapterPosition(viewHolder.itemView)
                AppLogger.d("MainPanelFragment", "onSelectedChanged: mMoveFromPosition = $moveFromPosition")
            }

            override fun onDragging(viewHolder: RecyclerView.ViewHolder, fromPoint: Int, targetPoint: Int) {}

            override fun onClearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                viewHolder.itemView.scaleX = 1.0f
                viewHolder.itemView.scaleY = 1.0f
                // A drop back at the start, or a drag with no onMove, commits nothing. Example:
                // dragging 1 to 3 sets the selection and insertPosition to 3 and calls
                // moveImage(1, 3).
                if (moveToPosition != moveFromPosition) {
                    if (moveToPosition != -1) {
                        imageAdapter.selectedPosition = moveToPosition
                        insertPosition = moveToPosition
                        viewModel.moveImage(moveFromPosition, moveToPosition)
                        moveFromPosition = -1
                        moveToPosition = -1
                    }
                }
                // Reset on every drag end, including drags with no commit.
                moveFromPosition = -1
                moveToPosition = -1
                if (viewHolder is ImageAdapter.ViewHolder) viewHolder.onDragEnd()
            }

            override fun onMove(fromPosition: Int, targetPosition: Int) {
                moveImageItems(imageAdapter, imageItems, fromPosition, targetPosition)
                AppLogger.d(
                    "MainPanelFragment", "onMove: fromPosition = $fromPosition, targetPosition = $targetPosition"
                )
                moveToPosition = targetPosition
            }
        })

        // The image tab is shown first each time the view is created.
        showImageTab()

        // Connects the reorder callback to the image strip's touch handling.
        ItemTouchHelper(reorderCallback).attachToRecyclerView(binding.rvImages)

        // With no texts, the text tab header is hidden.
        if (viewModel.texts.isEmpty()) {
            binding.layoutText.visibility = View.GONE
        }

    }

    companion object {
        /**
         * Takes no arguments; all state comes from the shared view model.
         */
        fun create() =
            MainPanelFragment()
    }
}
