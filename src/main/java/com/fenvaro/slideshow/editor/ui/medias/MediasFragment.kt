/*
 * Shows the slideshow's chosen media as a drag-sortable list and sends edits on it to
 * SlideshowEditorViewModel. mediaList is a local copy of the view model's selectedMedia that backs
 * the RecyclerView, and most handlers patch both lists at the same index so rows stay aligned.
 * Taps select an item or open a popup edit menu whose buttons act on selectedPosition. Drags
 * reorder mediaList live and pass the move to the view model only when the finger lifts. Picker
 * results and five view-model flows, collected from onViewCreated, change the list after setup.
 */
package com.fenvaro.slideshow.editor.ui.medias

import databinding.EditMenuBinding
import databinding.MediasFragmentBinding
import picker.MediaPickContract
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.videoeditor.VideoEditorViewModel
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.ui.ClipEvent
import com.fenvaro.slideshow.editor.ui.CodecEvent
import com.fenvaro.slideshow.editor.ui.EditorEvent
import com.fenvaro.slideshow.editor.ui.MediaEditEvent
import com.fenvaro.slideshow.editor.ui.ClipRangeEvent
import com.fenvaro.slideshow.editor.ui.SlideshowEditorViewModel
import logger.AppLogger
import util.DensityUtils
import kotlinx.coroutines.launch
import java.util.Collections
import res.ViewIds

/**
 * Implements View.OnClickListener only for the add button; the popup menu buttons use
 * clickListener instead.
 */
class MediasFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * Supplies an empty Bundle, so arguments is non-null even though nothing reads it here.
         */
        fun newInstance(): MediasFragment {
            return MediasFragment().apply {
                arguments = Bundle()
            }
        }
    }

    private var _binding: MediasFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws NullPointerException
     * outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Inflated with no parent in onCreateView because its root becomes the popup's content, not
     * part of the fragment layout.
     */
    private var menuBinding: EditMenuBinding? = null

    /**
     * Assigned in setupEditMenu only when menuBinding is non-null; showEditMenu and
     * onEditMenuAction need it set first.
     */
    private lateinit var mEditMenu: PopupWindow

    /**
     * Both view models are activity-scoped, so their state is shared with anything else in the
     * same activity that asks for them.
     */
    private val mediaViewModel by activityViewModels<SlideshowEditorViewModel>()
    private val selectionViewModel by activityViewModels<VideoEditorViewModel>()

    private lateinit var resPicker: ActivityResultLauncher<SelectorOption>

    /**
     * Backs the RecyclerView; drags reorder it in place while selectedMedia keeps the old order
     * until the drag ends.
     */
    private val mediaList = ArrayList<SimpleMedia>()

    /**
     * -1 means nothing is selected; set by item clicks and by finished drags, and read by every
     * index-based menu action.
     */
    private var selectedPosition = -1
    /**
     * Start and latest target of the drag in progress; both go back to NO_POSITION when the item
     * is released.
     */
    private var mMoveFromPosition = RecyclerView.NO_POSITION
    private var mMoveTargetPosition = RecyclerView.NO_POSITION
    private var mLastTargetPosition = RecyclerView.NO_POSITION

    private val clickListener = View.OnClickListener {
        onEditMenuAction(it)
    }

    /**
     * Undoes the 0.8 window dimming applied in showEditMenu; runs as the popup's dismiss listener.
     */
    private fun restoreWindowAlpha() {
        val layoutParams = requireActivity().window.attributes
        layoutParams.alpha = 1f
        requireActivity().window.attributes = layoutParams
    }

    private fun setupEditMenu() {
        menuBinding?.apply {
            btnMenuReplace.setOnClickListener(clickListener)
            btnMenuDelete.setOnClickListener(clickListener)
            btnMenuVolume.setOnClickListener(clickListener)
            btnMenuCopy.setOnClickListener(clickListener)
            btnMenuCrop.setOnClickListener(clickListener)
            btnMenuTrim.setOnClickListener(clickListener)
            btnMenuDuration.setOnClickListener(clickListener)

            // Focusable popup sized to its content; it is built once and reused each time the menu
            // is shown.
            mEditMenu = PopupWindow(
                this.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
        }
    }

    private fun setupDragSorting() {
        val callback = object : TemplateTouchCallback.TemplateTouchListener {
            // Runs when a drag starts: the row is enlarged to 1.1x and the start position is
            // recorded for onItemCleared.
            override fun onItemSelected(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
                viewHolder.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f

                selectionViewModel.play()

                // 选中项目时，隐藏其选择状态
                val adapter: MediaAdapter = binding.mediaRecycler.adapter as MediaAdapter
                // findViewHolderForAdapterPosition returns null when the highlighted row is not
                // laid out, in which case nothing is hidden.
                binding.mediaRecycler.findViewHolderForAdapterPosition(adapter.selectedPosition)
                    ?.let {
                        if (it is MediaAdapter.MediaViewHolder) {
                            it.hideSelection()
                        }
                    }

                mMoveFromPosition =
                    binding.mediaRecycler.getChildAdapterPosition(viewHolder.itemView)
                AppLogger.d("MediasFragment", "onSelectedChanged: mMoveFromPosition = $mMoveFromPosition")
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {}

            override fun onItemCleared(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                // Runs when the finger lifts: restores scale, commits the move if one happened,
                // then clears the drag state.
                val adapter: MediaAdapter = recyclerView.adapter as MediaAdapter

                viewHolder.itemView.scaleX = 1.0f
                viewHolder.itemView.scaleY = 1.0f

                // 移动完成后，移动实际数据
                if (mMoveTargetPosition != mMoveFromPosition && mMoveTargetPosition != RecyclerView.NO_POSITION
                ) {
                    adapter.selectedPosition = mMoveTargetPosition
                    selectedPosition = mMoveTargetPosition
                    mLastTargetPosition = mMoveTargetPosition
                    // selectedMedia has not been reordered during the drag, so mMoveFromPosition
                    // still indexes the dragged item there; the size check guards against a list
                    // that shrank meanwhile.
                    if (mediaViewModel.selectedMedia.isNotEmpty() && mediaViewModel.selectedMedia.size > mMoveFromPosition) {
                        mediaViewModel.moveMedia(mediaViewModel.selectedMedia[mMoveFromPosition], mMoveTargetPosition)
                    }
                }
                // Reset so the next gesture cannot reuse stale positions.
                mMoveFromPosition = RecyclerView.NO_POSITION
                mMoveTargetPosition = RecyclerView.NO_POSITION

                // 释放完成后更新选择状态
                if (viewHolder is MediaAdapter.MediaViewHolder) {
                    viewHolder.updateSelection()
                }
            }

            // Called per step while dragging; only mediaList and the adapter change here, the view
            // model is updated once in onItemCleared.
            override fun onMove(fromPosition: Int, targetPosition: Int) {
                val adapter = binding.mediaRecycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                moveItemInList(adapter, mediaList, fromPosition, targetPosition)
                AppLogger.d(
                    "MediasFragment",
                    "onMove: fromPosition = $fromPosition, targetPosition = $targetPosition"
                )
                mMoveTargetPosition = targetPosition
            }

        }
        val itemTouchHelper = ItemTouchHelper(TemplateTouchCallback(callback))
        itemTouchHelper.attachToRecyclerView(binding.mediaRecycler)
    }

    /**
     * Takes a snapshot of selectedMedia; later view-model changes reach mediaList only through the
     * flow handlers below.
     */
    private fun setupRecyclerView() {
        mediaList.clear()
        mediaList.addAll(mediaViewModel.selectedMedia)
        binding.mediaRecycler.setData(mediaList)
        binding.mediaRecycler.setOnClickEventListener(object :
            SlideShowRecyclerView.OnClickEventListener {
            // selectedPosition is not changed here, so the menu acts on the position stored by the
            // last onItemClick or drag.
            override fun onSelectedItemClick(position: Int, view: View) {
                val media = mediaViewModel.selectedMedia[position]
                mediaViewModel.selectMedia(media)
                showEditMenu(view)
            }

            override fun onItemClick(position: Int) {
                val mediaBean = mediaViewModel.selectedMedia[position]
                selectedPosition = position
                mediaViewModel.selectMedia(mediaBean)
            }

            override fun onMediaClick(simpleMedia: SimpleMedia) {
                mediaViewModel.setCurrentMedia(simpleMedia)
            }
        })
    }

    /**
     * Moves one item by swapping neighbours step by step. Example: from 1 to 3 swaps (1,2) then
     * (2,3), so the item lands at 3 and the two after it shift down one; from 3 to 1 swaps (3,2)
     * then (2,1). When from equals target no swap runs, but notifyItemMoved is still called.
     */
    private fun moveItemInList(
        adapter: RecyclerView.Adapter<*>,
        data: MutableList<SimpleMedia>,
        fromPosition: Int,
        targetPosition: Int
    ) {
        // Returns before the adapter is notified, so an empty list produces no move animation.
        if (data.isEmpty()) return
        if (fromPosition < targetPosition) {
            for (i in fromPosition until targetPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo targetPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPosition, targetPosition)
    }

    /**
     * Each index-based action checks that selectedPosition lies inside selectedMedia; the menu is
     * dismissed afterwards whichever button was pressed, which also restores the window alpha.
     */
    private fun onEditMenuAction(v: View?) {
        when (v?.id) {
            ViewIds.btnMenuCopy -> {
                if (selectedPosition != -1 && mediaViewModel.selectedMedia.size > selectedPosition) {
                    val media = mediaViewModel.selectedMedia[selectedPosition]
                    mediaViewModel.duplicateMedia(media)
                }
            }

            // The picked item comes back through handleMediaPicked.
            ViewIds.btnMenuReplace -> launchMediaPicker()

            ViewIds.btnMenuDelete -> {
                if (selectedPosition != -1 && mediaViewModel.selectedMedia.size > selectedPosition) {
                    val mediaBean = mediaViewModel.selectedMedia[selectedPosition]
                    // The local lists are trimmed only from the view model's callback, after it
                    // has handled the removal.
                    mediaViewModel.removeMedia(mediaBean) {
                        deleteSelectedMedia()
                    }
                }
            }

            ViewIds.btnMenuTrim -> {
                if (selectedPosition != -1 && mediaViewModel.selectedMedia.size > selectedPosition) {
                    val media = mediaViewModel.selectedMedia[selectedPosition]
                    mediaViewModel.resetClipRange(media)
                }
            }

            ViewIds.btnMenuVolume -> mediaViewModel.emitCurrentMedia()

            ViewIds.btnMenuDuration -> {
                if (selectedPosition != -1 && mediaViewModel.selectedMedia.size > selectedPosition) {
                    val media = mediaViewModel.selectedMedia[selectedPosition]
                    mediaViewModel.resetClipRange(media)
                }
            }

            ViewIds.btnMenuCrop -> {
                mediaViewModel.resetFrame()
            }
        }
        mEditMenu.dismiss()
    }

    /**
     * Removes at the same index from both lists; selectedPosition itself is left unchanged.
     */
    private fun deleteSelectedMedia() {
        mediaList.removeAt(selectedPosition)
        mediaViewModel.selectedMedia.removeAt(selectedPosition)
        binding.mediaRecycler.refreshMedias()
    }

    /**
     * result.first picks the branch: 0 replaces the source of the current media with the first
     * picked item, 1 appends every usable item; any other value is ignored.
     */
    private fun handleMediaPicked(result: Pair<Int, List<MediaItem>>) {
        when (result.first) {
            0 -> {
                if (result.second.isNotEmpty()) {
                    // This local mediaList shadows the field of the same name; only the first
                    // element is used below.
                    val mediaList = result.second
                        .map {
                            SimpleMedia(
                                it.path,
                                it.mimeType
                            )
                        }
                    if(mediaList.isNotEmpty()) {
                        mediaViewModel.replaceMediaSource(
                            mediaList[0].path,
                            mediaList[0].mimeType
                        )
                    }
                }
            }

            1 -> {
                val mimeTypes = ArrayList<String>()
                val paths = ArrayList<String>()
                val pickedMedia = ArrayList<SimpleMedia>()
                for (item in result.second) {
                    val path = item.path
                    // Items whose path equals the literal "unKnow" are dropped before anything is
                    // appended.
                    if (path == "unKnow") continue
                    val mime = item.mimeType
                    mimeTypes.add(mime)
                    paths.add(path)
                    pickedMedia.add(SimpleMedia(path, mime))
                }
                if (pickedMedia.isNotEmpty()) {
                    // The local list grows only in the callback, after the view model has accepted
                    // the new items.
                    mediaViewModel.appendMedia(pickedMedia) {
                        addPickedMedia(pickedMedia)
                    }
                }
            }
        }
    }

    /**
     * Appends at the end, matching the order the picker returned.
     */
    private fun addPickedMedia(list: ArrayList<SimpleMedia>) {
        mediaList.addAll(list)
        binding.mediaRecycler.refreshMedias()
    }

    /**
     * showAsDropDown places the popup below the anchor, so the negative offset lifts it above the
     * row. Example: a 60 px row and a 5 dp margin of 10 px give y = -120 and an offset of -130,
     * putting the popup's top 70 px above the row's top.
     */
    private fun showEditMenu(v: View) {
        var y = -v.height - v.height
        mEditMenu.showAsDropDown(v,
            0,
            y - DensityUtils.dpToPx(v.context, 5))

        // If selectedPosition is out of range, the buttons keep whatever state they had the last
        // time the menu was shown.
        if (selectedPosition >= 0 && selectedPosition < mediaViewModel.selectedMedia.size) {
            menuBinding?.apply {
                // Delete is enabled only when more than two items remain.
                btnMenuDelete.isEnabled = mediaViewModel.selectedMedia.size > 2
                val media = mediaViewModel.selectedMedia[selectedPosition]
                // Items whose MIME type starts with "image" get Duration; all other types get
                // Volume and Trim instead.
                if (media.mimeType.startsWith("image")) {
                    btnMenuVolume.visibility = View.GONE
                    btnMenuTrim.visibility = View.GONE
                    btnMenuDuration.visibility = View.VISIBLE
                } else {
                    btnMenuVolume.visibility = View.VISIBLE
                    btnMenuTrim.visibility = View.VISIBLE
                    btnMenuDuration.visibility = View.GONE
                }
            }
        }

        // Dims the whole window to 0.8 while the popup is open; the dismiss listener sets it back
        // to 1.
        val layoutParams = requireActivity().window.attributes
        layoutParams.alpha = 0.8f
        requireActivity().window.attributes = layoutParams
        mEditMenu.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    /**
     * Used by the add button; its picker result goes through handleMediaPicked like
     * launchMediaPicker's does.
     */
    private fun launchImagePicker() {
        selectionViewModel.play()
        val option = SelectorOption.Builder(1, 1, 0)
        .setSortId(0)
        .build()
        resPicker.launch(option)
    }

    /**
     * Used by the Replace menu button; differs from launchImagePicker only in the builder
     * arguments.
     */
    private fun launchMediaPicker() {
        selectionViewModel.play()
        val option = SelectorOption.Builder(0, 0, 0)
        .setSortId(0)
        .build()
        resPicker.launch(option)
    }

    /**
     * UpdateAll applies the event's transition to every item in mediaList and clears the list
     * selection once the view model calls back; Edit does nothing.
     */
    private fun handlePickerState(event: MediaEditEvent) {
        when (event) {
            is MediaEditEvent.UpdateAll -> {
                mediaViewModel.applyTransitionToAll(
                    event.transition,
                    mediaList
                ) { binding.mediaRecycler.resetSelection() }
            }

            is MediaEditEvent.Edit -> {

            }

            is MediaEditEvent.UpdateCurrent -> {
                binding.mediaRecycler.resetSelection()
            }
        }
    }

    /**
     * Reset events are ignored; only Changed writes back, and it does so by index rather than by
     * matching the media.
     */
    private fun handleSelectedUpdate(state: ClipRangeEvent) {
        when (state) {
            is ClipRangeEvent.Changed -> {
                val media = state.simpleMedia
                val items = mediaViewModel.selectedMedia
                // Writes the updated media into selectedMedia and mediaList at selectedPosition and
                // redraws only that row.
                if (selectedPosition >= 0 && items.isNotEmpty() && items.size > selectedPosition) {
                    items[selectedPosition] = media
                    if (mediaList.size > selectedPosition) mediaList[selectedPosition] = media
                    binding.mediaRecycler.adapter?.notifyItemChanged(selectedPosition)
                }
            }

            is ClipRangeEvent.Reset -> {}
        }
    }

    /**
     * Unlike handleSelectedUpdate, the guard checks mediaList's size, and the selectedMedia write
     * is skipped on its own if that list is shorter.
     */
    private fun handleSelectionUpdate(state: ClipEvent) {
        when (state) {
            is ClipEvent.AddSucceeded -> {
                val media = state.simpleMedia
                // This handler writes into mediaList and selectedMedia, and redraws the whole
                // list.
                if (selectedPosition >= 0 && mediaList.isNotEmpty() && mediaList.size > selectedPosition) {
                    mediaList[selectedPosition] = media
                    if (mediaViewModel.selectedMedia.size > selectedPosition) mediaViewModel.selectedMedia[selectedPosition] = media
                    // Rebinds every row, not just the changed one.
                    binding.mediaRecycler.adapter?.notifyDataSetChanged()
                }
            }

            is ClipEvent.AddFailed -> {

            }
        }
    }

    /**
     * Only mediaList is changed here; the insert index comes from the event, and ArrayList.add
     * throws if it exceeds the list's size.
     */
    private fun handleCopyResult(state: EditorEvent) {
        when (state) {
            is EditorEvent.Success -> {
                mediaList.add(state.addToIndex, state.simpleMedia)
                binding.mediaRecycler.refreshMedias()
            }

            is EditorEvent.Failed -> {
                Log.i("MediasFragment", "CopyMediaState.Failed")
            }

            is EditorEvent.SourceChanged -> {}
        }
    }

    /**
     * Probed discards local order and edits in mediaList and rebuilds it from selectedMedia, like
     * setupRecyclerView does.
     */
    private fun handleClearResult(state: CodecEvent) {
        when (state) {
            CodecEvent.Probed -> {
                mediaList.clear()
                mediaList.addAll(mediaViewModel.selectedMedia)
                binding.mediaRecycler.refreshMedias()
            }

            CodecEvent.Probe -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.addButton -> launchImagePicker()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built from the fragment's context because it has no parent view.
        menuBinding = EditMenuBinding.inflate(LayoutInflater.from(requireContext()))
        _binding = MediasFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view hierarchy be released; binding throws until the
        // next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list needs data before setupDragSorting attaches the touch helper to it.
        setupRecyclerView()
        setupEditMenu()
        setupDragSorting()

        binding.addButton.setOnClickListener(this)

        // The callback receives the picker's (code, items) pair; resPicker must be set before
        // either picker-launch method runs.
        resPicker = registerForActivityResult(MediaPickContract()) {
            handleMediaPicked(it)
        }


        // Each flow gets its own coroutine because collect suspends indefinitely.
        // repeatOnLifecycle ties collection to the view lifecycle, so it stops when the view is
        // destroyed and handlers touching binding run only while the view exists.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mediaViewModel.removeFlow.collect {
                    handlePickerState(it)
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mediaViewModel.updateFlow.collect {
                    handleSelectedUpdate(it)
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mediaViewModel.playFlow.collect {
                    handleSelectionUpdate(it)
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mediaViewModel.cropFlow.collect {
                    handleCopyResult(it)
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mediaViewModel.saveFlow.collect {
                    handleClearResult(it)
                }
            }
        }
    }
}
