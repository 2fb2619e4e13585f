/*
 * Shows a template's media slots as a horizontal strip that can be reordered by dragging, and
 * sends edits on the selected slot to the activity-scoped editing view model. The local list
 * mirrors viewModel.templateImages. It is refilled whenever templateState emits Loaded, and delete
 * and drag also change it directly. Tapping a slot seeks playback there, and tapping the already
 * selected slot opens a popup menu. The menu's actions call the view model, launch the media
 * picker, or stack a clip, volume or text fragment whose callbacks come back into this class.
 * Picker results return tagged with the request code from the builder and become replace, reload
 * or insert calls, and the resulting selected medias are pushed to the parent fragment's
 * callbacks.
 */
package editor.media

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.util.AppLogger
import app.media.util.DensityUtils
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import editor.R
import editor.clip.TemplateImageFragment
import app.template.video.TemplateVideoFragment
import editor.databinding.TemplateMediaBinding
import editor.decoration.SpaceItemDecoration
import editor.dialog.CountDialog
import editor.panel.DragSortHelper
import navigation.NavigateBarCallback
import editor.simple.OnlineAdapterCallback
import editor.simple.TemplateMediasCallback
import editor.util.addChildFragment
import editor.util.addFragment
import kotlinx.coroutines.launch
import picker.MediaPickerContract
import volume.VolumeDialog
import xn.B_2
import java.util.Collections

class TemplateMediaFragment : Fragment(), View.OnClickListener,
    VolumeDialog.VolumeCallback, TemplateVideoFragment.ClipCallback,
    TemplateImageFragment.ImageCallback, TemplateTextFragment.TemplateTextCallback,
    OnlineAdapterCallback {

    private var _binding: TemplateMediaBinding? = null
    /**
     * Non-null access to the binding. It is valid only between onCreateView and onDestroyView, and
     * it throws once _binding has been cleared.
     */
    private val binding get() = _binding!!

    /**
     * Popup content inflated in onCreateView. Its buttons are looked up in initMenuViews, and it
     * becomes the content of mEditMenu.
     */
    private lateinit var mImageMenu: View
    private lateinit var mEditMenu: PopupWindow
    private lateinit var btnMenuReplace: AppCompatTextView
    private lateinit var btnMenuClip: AppCompatTextView
    private lateinit var btnMenuVolume: AppCompatTextView
    private lateinit var btnMenuDelete: AppCompatTextView
    private lateinit var btnMenuCopy: AppCompatTextView

    /**
     * Set by showTextFragment and kept after the fragment is popped, so the visibility checks also
     * look it up in childFragmentManager.
     */
    private var textFragment: TemplateTextFragment? = null
    /**
     * Set when the volume menu item opens the dialog, and reset to null in dismissVolumeFragment.
     */
    private var volumeFragment: VolumeDialog? = null

    /**
     * These three are set in onAttach only if the parent fragment implements the interface.
     * Otherwise they stay null and every call through them is skipped.
     */
    private var templateCallback: TemplateMediasCallback? = null
    private var templateTextCallback: TemplateTextFragment.TemplateTextCallback? = null
    private var navigateBarCallback: NavigateBarCallback? = null

    private lateinit var resPicker: ActivityResultLauncher<SelectorOption>

    private lateinit var mImageAdapter: ImageAdapter
    /**
     * Local copy of the template images that the adapter renders. While dragging it is reordered
     * in place, so the strip moves before the view model is told about the move.
     */
    private val mItems: ArrayList<TemplateImage> = ArrayList()
    private val itemListener: View.OnClickListener = View.OnClickListener { v ->
        onItemClick(v)
    }

    /**
     * Scoped to the activity through activityViewModels, so it outlives this fragment's view.
     */
    private val viewModel: TemplateEditFragment by activityViewModels()
    /**
     * Drag bookkeeping. The from position is recorded when a drag starts, the to position is
     * overwritten on every onMove step, and both return to -1 when the drag ends.
     */
    private var mMoveFromPosition = -1
    private var mMoveToPosition = -1
    /**
     * Slot to seek to and scroll to on the next Loaded emission. It is set before a copy or a drag
     * move, and -1 means nothing is pending.
     */
    private var mInsertPosition = -1
    /**
     * Slot last clicked. The clip action and the replace picker result use this value rather than
     * the adapter's current position.
     */
    private var mPosition = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each interface is checked on its own, so a parent may implement any subset of them.
        if (parentFragment is TemplateMediasCallback) {
            templateCallback = parentFragment as TemplateMediasCallback
        }
        if (parentFragment is TemplateTextFragment.TemplateTextCallback) {
            templateTextCallback = parentFragment as TemplateTextFragment.TemplateTextCallback
        }
        if (parentFragment is NavigateBarCallback) {
            navigateBarCallback = parentFragment as NavigateBarCallback
            (parentFragment as NavigateBarCallback).addNavigateListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without a root, so the layout's root params are not applied. The PopupWindow
        // created in initMenuViews sets the size instead.
        mImageMenu = View.inflate(requireContext(), R.layout.template_image_menu_layout, null)
        _binding = TemplateMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held. The menu and popup are built
        // again on the next onCreateView and onViewCreated.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the addNavigateListener call made in onAttach.
        navigateBarCallback?.removeNavigateListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before the Loaded branch calls notifyDataSetChanged on it, and
        // before drag sorting and item clicks use it.
        setupRecyclerView()

        observeTemplateState()
        setupDragSort()
        initMenuViews()

        // Results go to onPickerResult as a pair of request code and picked items, and the request
        // code chooses the branch taken there.
        resPicker = registerForActivityResult(MediaPickerContract(), ::onPickerResult)
    }

    private fun observeTemplateState() {
        lifecycleScope.launch {
            // Bound to the view lifecycle, so collection stops when the view is destroyed and
            // binding is valid inside the block.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.templateState.collect { state ->
                    when (state) {
                        is TemplateEditFragment.ReplaceState.Loaded -> {
                            // A Loaded state replaces the whole local list and redraws it. Every
                            // other state is ignored.
                            mItems.clear()
                            mItems.addAll(state.list)
                            mImageAdapter.notifyDataSetChanged()
                            // Consumes a pending insert position once. For example, after copying
                            // slot 2, mInsertPosition is 3, so playback seeks to the copy's
                            // startTime and the strip scrolls to it. The bound check skips this
                            // step if the list became shorter.
                            if (mInsertPosition != -1 && mInsertPosition < mItems.size) {
                                val item = mItems[mInsertPosition]
                                viewModel.seekTo(item.startTime)
                                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(
                                    mInsertPosition
                                )
                                mInsertPosition = -1
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // The first builder argument is the request code the picker reports back in onPickerResult.
    private fun openImagePicker() {
        // Pauses playback before the picker opens. Request code 2 is handled as a replace of slot
        // mPosition, using only the first picked item.
        viewModel.pauseAll()
        val option = SelectorOption.Builder(2, 0, 0)
            .setMediaType(3, true)
            .build()
        resPicker.launch(option)
    }

    private fun openVideoPicker() {
        // Request code 3 results are appended to a copy of selectedMedias and handed to
        // reloadMedias.
        viewModel.pauseAll()
        val option = SelectorOption.Builder(3, 1, 0)
            .setMediaType(3, true)
            .build()
        resPicker.launch(option)
    }

    /**
     * Launches the picker with request code 4, whose results are inserted after the current
     * images. At least one item must be picked. Returns without launching when there is no
     * template model.
     */
    fun openMediaPicker() {
        viewModel.pauseAll()
        val templateModel = viewModel.templateModel ?: return
        var maxCount = Int.MAX_VALUE
        if (templateModel.templateType == 1) {
            // For templateType 1 the pick count is capped at the free slots. With replaceCount 10
            // and 7 images, at most 3 can be picked. Other types have no upper limit.
            maxCount = templateModel.replaceCount - viewModel.templateImages.size
        }
        val option = SelectorOption.Builder(4, 1, 0)
            .setMinCount(1)
            .setMaxCount(maxCount)
            .setMediaType(3, true)
            .build()
        resPicker.launch(option)
    }

    private fun setupDragSort() {
        val dragSortCallback = object : DragSortHelper.Callback() {
            // Runs when a drag is picked up. It enlarges the dragged card to 110 % and pauses
            // playback. It highlights the holder at the adapter's current position, which need not
            // be the dragged card, and records the adapter position the drag starts from.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
                viewHolder.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
                viewModel.pauseAll()
                val holder =
                    binding.recyclerView.findViewHolderForAdapterPosition(mImageAdapter.currentPosition())
                if (holder is ImageAdapter.Holder) {
                    holder.highlight()
                }
                mMoveFromPosition =
                    binding.recyclerView.getChildAdapterPosition(viewHolder.itemView)
                AppLogger.log(
                    "TemplateMediaFragment",
                    "onSelectedChanged: mMoveFromPosition = $mMoveFromPosition"
                )
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {}

            // Runs when the drag ends. The view model is told only if the card actually landed
            // elsewhere. Dragging from 1 to 4 selects slot 4, queues it for seek and scroll on the
            // next Loaded, and calls moveItem(1, 4). A drop at the origin, or a drag with no
            // onMove step, changes nothing.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                viewHolder.itemView.scaleX = 1.0f
                viewHolder.itemView.scaleY = 1.0f

                if (mMoveToPosition != mMoveFromPosition && mMoveToPosition != -1) {
                    mImageAdapter.setCurrentPosition(mMoveToPosition)
                    mInsertPosition = mMoveToPosition
                    viewModel.moveItem(mMoveFromPosition, mMoveToPosition)
                }
                // Reset, so a later pick-up and release without any onMove step is not taken as a
                // move.
                mMoveFromPosition = -1
                mMoveToPosition = -1

                if (viewHolder is ImageAdapter.Holder) {
                    viewHolder.unhighlight()
                }

            }

            // Called for each step while dragging. It reorders only the local list and keeps the
            // latest target, so clearView sends the view model one move from the original position
            // to the final one.
            override fun onMove(fromPosition: Int, targetPosition: Int) {
                moveItem(mImageAdapter, mItems, fromPosition, targetPosition)
                AppLogger.log(
                    "TemplateMediaFragment",
                    "onMove: fromPosition = $fromPosition, targetPosition = $targetPosition"
                )
                mMoveToPosition = targetPosition
            }

        }
        val dragSortHelper = DragSortHelper(dragSortCallback)
        val helper = ItemTouchHelper(dragSortHelper)
        helper.attachToRecyclerView(binding.recyclerView)
    }


    /**
     * Horizontal list with 8 dp between items. setHasFixedSize(true) tells RecyclerView that
     * adapter changes do not change its own size.
     */
    private fun setupRecyclerView() {
        mImageAdapter = ImageAdapter(mItems, itemListener)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.setHasFixedSize(true)
        val spaceInPixels =
            DensityUtils.dp2px(requireContext(), 8)
        val itemDecoration = SpaceItemDecoration(spaceInPixels)
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = mImageAdapter

    }

    /**
     * Wires the five menu buttons to this fragment's onClick. It wraps the menu in a focusable,
     * wrap-content PopupWindow that is reused for every opening.
     */
    private fun initMenuViews() {
        btnMenuReplace = mImageMenu.findViewById(R.id.template_replace)
        btnMenuClip = mImageMenu.findViewById(R.id.template_clip)
        btnMenuVolume = mImageMenu.findViewById(R.id.template_volume)
        btnMenuDelete = mImageMenu.findViewById(R.id.template_delete)
        btnMenuCopy = mImageMenu.findViewById(R.id.template_copy)
        btnMenuReplace.setOnClickListener(this)
        btnMenuClip.setOnClickListener(this)
        btnMenuVolume.setOnClickListener(this)
        btnMenuDelete.setOnClickListener(this)
        btnMenuCopy.setOnClickListener(this)
        mEditMenu = PopupWindow(mImageMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    /**
     * Every action dismisses the popup first. That triggers the dismiss listener set in
     * showEditMenu, which restores the window alpha.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.template_replace -> {
                mEditMenu.dismiss()
                openImagePicker()
            }

            // Opens an editor for slot mPosition. The choice depends on B_2.S applied to the
            // replacement mime and "image". One branch opens the image fragment starting at 0; the
            // other opens the video fragment starting at the video component's clip start, or 0
            // when there is no component. Nothing opens when the mime is null or no activity is
            // attached. Both editors report back through applyImageRegion or onClipSelected.
            R.id.template_clip -> {
                mEditMenu.dismiss()
                val context = activity
                if (context != null) {
                    val item: TemplateImage =
                        viewModel.templateImages[mPosition]
                    val replaceFileMime: String? = item.replaceFileMime
                    if (replaceFileMime != null) {
                        if (B_2.S(
                                replaceFileMime,
                                "image",
                                false,
                                2,
                                null
                            )
                        ) {
                            addFragment(
                                context,
                                TemplateImageFragment.newInstance(item, this, 0L),
                                R.id.fragment_container,
                                "javaClass",
                                true
                            )
                        } else {
                            val component: AVComponent? =
                                viewModel.videoComponent(item)
                            var clipStartTime: Long = 0
                            if (component != null) {
                                clipStartTime = component.clipStartTime
                            }
                            addFragment(
                                context,
                                TemplateVideoFragment.newInstance(
                                    item,
                                    this,
                                    clipStartTime
                                ),
                                R.id.fragment_container,
                                "javaClass",
                                true
                            )
                        }
                    }
                }
            }

            R.id.template_volume -> {
                mEditMenu.dismiss()
                // Starts from the current slot's video audio volume, which stays 0 when there is
                // no video component or no audio. It opens the volume dialog with that value as a
                // child fragment, then signals a ratio change and disables the navigate bar.
                var volume = 0.0f
                val item: TemplateImage =
                    viewModel.templateImages[mImageAdapter.currentPosition()]
                val component: AVVideo? = viewModel.videoComponent(item)
                val audio = component?.audio
                if (audio != null) {
                    volume = audio.volume
                }
                volumeFragment = VolumeDialog.newInstance(this, volume)
                volumeFragment?.let {
                    it.updateVolume(volume)
                    addChildFragment(
                        this,
                        it,
                        R.id.template_fragment,
                        VolumeDialog::class.simpleName,
                        true
                    )
                }
                navigateBarCallback?.onRatioChanged(true)
                navigateBarCallback?.setBarEnabled(false)
            }

            R.id.template_delete -> {
                mEditMenu.dismiss()
                val templateModel: TemplateModel = viewModel.templateModel ?: return
                // templateType 0 does not delete here. It goes through the count dialog, which
                // removes the media from selectedMedias and asks the parent to reload.
                if (templateModel.templateType == 0) {
                    showCountDialog(v!!, false)
                    return
                }
                // Deleting the last slot moves the selection back by one and seeks to the new last
                // item. For example, with 5 items and slot 4 selected, slot 3 becomes current. The
                // local list is refilled from the view model immediately, without waiting for
                // Loaded.
                var removeLast = false
                if (mImageAdapter.currentPosition() == mItems.size - 1) {
                    removeLast = true
                }
                val removeItem: TemplateImage =
                    viewModel.templateImages[mImageAdapter.currentPosition()]
                viewModel.removeImage(removeItem, mImageAdapter.currentPosition())
                mItems.clear()
                mItems.addAll(viewModel.templateImages)
                if (removeLast) {
                    mImageAdapter.setCurrentPosition(mImageAdapter.currentPosition() - 1)
                }
                mImageAdapter.notifyDataSetChanged()
                if (removeLast && mItems.isNotEmpty()) {
                    val item: TemplateImage = mItems[mItems.size - 1]
                    viewModel.seekTo(item.startTime)
                }
                // The parent is told only while at least one selected media remains.
                val selectedMedias = viewModel.selectedMedias
                if (selectedMedias.isNotEmpty()) {
                    templateCallback?.updateMedias(selectedMedias)
                }
            }

            R.id.template_copy -> {
                mEditMenu.dismiss()
                // The copy is placed right after the current slot. The selection moves onto it,
                // and mInsertPosition makes the next Loaded seek and scroll to it.
                mInsertPosition = mImageAdapter.currentPosition() + 1
                viewModel.copyImageAt(mImageAdapter.currentPosition())
                mImageAdapter.setCurrentPosition(mImageAdapter.currentPosition() + 1)
            }
        }
    }

    fun dismissTextFragment() {
        if (isTextFragmentShown()) {
            // Pops the most recent child back-stack entry, but only while the text fragment is
            // among the child fragments.
            childFragmentManager.popBackStack()
        }
    }

    fun isTextFragmentShown(): Boolean {
        return textFragment != null && childFragmentManager.fragments.contains(textFragment)
    }

    fun isVolumeFragmentShown(): Boolean {
        return volumeFragment != null && childFragmentManager.fragments.contains(volumeFragment)
    }

    /**
     * Shows the count dialog with replaceCount as its number. In add mode, confirming opens the
     * video picker with request code 3. In delete mode it removes the entry at the current
     * position from selectedMedias in place and asks the parent to reload if any remain. The
     * bounds check skips positions outside the list. Returns without a dialog when there is no
     * template model.
     */
    fun showCountDialog(v: View, isAdd: Boolean = true) {
        val templateModel = viewModel.templateModel ?: return

        val countDialog = CountDialog(v.context, object : CountDialog.ConfirmCallback {
            override fun onConfirm() {
                if (isAdd) {
                    openVideoPicker()
                } else {
                    val selectedMedias = viewModel.selectedMedias
                    val currentPosition = mImageAdapter.currentPosition()
                    if (selectedMedias.isNotEmpty() &&
                        currentPosition >= 0 &&
                        selectedMedias.size > currentPosition
                    ) {
                        selectedMedias.removeAt(currentPosition)
                        if (selectedMedias.isNotEmpty()) {
                            templateCallback?.reloadMedias(selectedMedias)
                        }
                    }
                }
            }
        })
        countDialog.show(templateModel.replaceCount.toString(), isAdd)
    }

    fun updateText(text: String) {
        // Has no effect until showTextFragment has created the text fragment.
        textFragment?.setText(text)
    }

    override fun onTextCallbackCancel() {
        // The text callbacks below are forwarded to the parent. The getters fall back to an empty
        // string and false when the parent provides no TemplateTextCallback.
        templateTextCallback?.onTextCallbackCancel()
    }

    fun showTextFragment() {
        // Returns if the current text fragment is still attached. Otherwise it creates a new one
        // and adds it to template_fragment under its class name.
        if (textFragment != null
            && childFragmentManager.fragments.contains(textFragment)
        ) {
            return
        }
        textFragment = TemplateTextFragment.newInstance()
        textFragment?.let {
            addChildFragment(
                this,
                it,
                R.id.template_fragment,
                TemplateTextFragment::class.simpleName,
                true
            )
        }
    }


    override fun applyImageRegion(
        region: RectF?, scaleX: Float,
        translationX: Float, translationY: Float,
    ) {
        // Result from the image editor. The region goes to the current slot's image component, and
        // scale and translation are stored on the item. Both are skipped if either the component
        // or the region is null.
        viewModel.pauseAll()
        val item: TemplateImage =
            viewModel.templateImages[mImageAdapter.currentPosition()]
        val component: AVImage? = viewModel.imageComponent(item)
        if (component != null && region != null) {
            component.setContentRoi(region)
            item.scale = scaleX
            item.translationX = translationX
            item.translationY = translationY
        }
    }

    override fun onClipSelected(
        clipStartTime: Long, clipEndTime: Long,
        region: RectF?, scaleX: Float,
        translationX: Float, translationY: Float,
    ) {
        // Result from the video editor. Region and transform are applied only when a region came
        // back, but clip start and end are always set whenever a video component exists.
        viewModel.pauseAll()
        val item: TemplateImage =
            viewModel.templateImages[mImageAdapter.currentPosition()]
        val component: AVVideo? = viewModel.videoComponent(item)
        if (component != null) {
            if (region != null) {
                component.setContentRoi(region)
                item.scale = scaleX
                item.translationX = translationX
                item.translationY = translationY
            }
            component.setClipStartTime(clipStartTime)
            component.setClipEndTime(clipEndTime)
        }
    }

    override fun getTextContent(): String {
        return templateTextCallback?.getTextContent() ?: ""
    }

    override fun isTextEditing(): Boolean {
        return templateTextCallback?.isTextEditing() ?: false
    }

    override fun setTextContent(text: String) {
        templateTextCallback?.setTextContent(text)
    }

    override fun onNavigateBarEvent() {
        // Any navigate-bar event closes the volume dialog.
        dismissVolumeFragment()
    }

    override fun onVolumePanelVisibility(visible: Boolean) {
        if (!visible) {
            dismissVolumeFragment()
        }
    }

    override fun onVolumeCancelled() {
        dismissVolumeFragment()
    }

    /**
     * Can be called when no dialog is shown. The pop is then skipped, but the field is still
     * cleared and onRatioChanged(false) is still sent.
     */
    fun dismissVolumeFragment() {
        if (isVolumeFragmentShown()) {
            childFragmentManager.popBackStack()
        }
        volumeFragment = null
        navigateBarCallback?.onRatioChanged(false)
    }

    /**
     * Converts the percentage to a gain, so 75 becomes 0.75. It then replays the current slot from
     * its startTime. The seek and play run even when the slot has no video component.
     */
    override fun onVolumeChanged(percentage: Int) {
        viewModel.pauseAll()
        val item: TemplateImage =
            viewModel.templateImages[mImageAdapter.currentPosition()]
        val component: AVVideo? = viewModel.videoComponent(item)
        if (component != null) {
            val audio = component.audio
            audio?.setVolume(percentage / 100f)
        }
        viewModel.seekTo(item.startTime)
        viewModel.play()
    }

    private fun onItemClick(view: View?) {
        if (view == null) return
        // The tag holds the adapter position. Positions below total are images, and total itself
        // is the add slot.
        val position = view.tag as Int
        val total = viewModel.templateImages.size
        if (position < 0 || position > total) return

        // The trailing slot behind the last item is the "add" button.
        if (position == total) {
            val templateModel = viewModel.templateModel ?: return
            // Add-slot behaviour depends on templateType. Type 0 always shows the count dialog.
            // Type 1 shows it when full (for example 6 images with replaceCount 6) and otherwise
            // opens the picker. Types 2 and 3 open the picker, and any other type does nothing.
            when (templateModel.templateType) {
                0 -> {
                    showCountDialog(view)
                    return
                }

                1 -> {
                    if (total >= templateModel.replaceCount) {
                        showCountDialog(view)
                        return
                    }
                    openMediaPicker()
                    return
                }

                2, 3 -> {
                    openMediaPicker()
                    return
                }
            }
            return
        }

        // Recorded on every item click, before the seek, even when the menu is not opened.
        mPosition = position
        val itemClicked: TemplateImage =
            viewModel.templateImages[position]
        viewModel.seekTo(viewModel.startTimeOf(itemClicked))

        // A second click on the selected item opens the edit menu.
        if (position != mImageAdapter.currentPosition()) return
        // The volume item is shown and enabled only when B_2.Q returns true for the mime and
        // "video". A null mime counts as false.
        val mimeType: String? = itemClicked.replaceFileMime
        val isVideo = mimeType != null && B_2.Q(mimeType, "video", true)
        btnMenuVolume.isEnabled = isVideo
        btnMenuVolume.visibility = if (isVideo) View.VISIBLE else View.GONE

        val templateModel = viewModel.templateModel
        if (templateModel != null) {
            // Menu rules by type. Type 0 shows delete only, disabled when one item is left. For
            // type 1 with minSection 2 and replaceCount 6: sizes 3 to 5 enable copy and delete, 2
            // or fewer enable copy only, and 6 or more enable delete only. Type 2 always enables
            // copy and enables delete above one item. Any other type keeps the states left from
            // the previous opening.
            if (templateModel.templateType == 0) {
                btnMenuDelete.visibility = View.VISIBLE
                btnMenuCopy.visibility = View.GONE
                btnMenuDelete.isEnabled = mItems.size > 1
            } else if (templateModel.templateType == 1) {
                btnMenuDelete.visibility = View.VISIBLE
                btnMenuCopy.visibility = View.VISIBLE
                when {
                    mItems.size > templateModel.minSection &&
                            mItems.size < templateModel.replaceCount -> {
                        btnMenuCopy.isEnabled = true
                        btnMenuDelete.isEnabled = true
                    }

                    mItems.size <= templateModel.minSection -> {
                        btnMenuCopy.isEnabled = true
                        btnMenuDelete.isEnabled = false
                    }

                    else -> {
                        btnMenuCopy.isEnabled = false
                        btnMenuDelete.isEnabled = true
                    }
                }
            } else if (templateModel.templateType == 2) {
                btnMenuDelete.visibility = View.VISIBLE
                btnMenuCopy.visibility = View.VISIBLE
                btnMenuCopy.isEnabled = true
                btnMenuDelete.isEnabled = mItems.size > 1
            }
        }

        showEditMenu(view)
    }

    private fun showEditMenu(it: View) {
        // showAsDropDown puts the popup's top at the item's bottom, so the offset of minus twice
        // the height minus 5 dp lifts it above the item. With a 60 px item and 5 dp at 15 px, the
        // offset is -135 px, and the popup's top lands 75 px above the item's top.
        mEditMenu.showAsDropDown(it, 0, -it.height - it.height - DensityUtils.dp2px(
            it.context, 5))
        val params = requireActivity().window.attributes
        // Dims the whole window to 0.8 alpha while the popup is open. The dismiss listener sets it
        // back to 1.0.
        params.alpha = 0.8f
        requireActivity().window.attributes = params
        mEditMenu.setOnDismissListener { restoreWindowAlpha() }
    }

    private fun restoreWindowAlpha() {
        val params = requireActivity().window.attributes
        params.alpha = 1.0f
        requireActivity().window.attributes = params
    }

    private fun moveItem(
        adapter: RecyclerView.Adapter<*>,
        data: MutableList<TemplateImage>,
        fromPosition: Int,
        targetPosition: Int,
    ) {
        // An empty list returns without notifying the adapter. Otherwise the item moves by
        // adjacent swaps so that it ends at the target and the items between shift by one. Moving
        // 1 to 3 in [a,b,c,d] gives [a,c,d,b], and moving 3 to 1 gives [a,d,b,c]. Equal positions
        // swap nothing but still notify.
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

    private fun onPickerResult(result: Pair<Int, List<MediaItem>>) {
        // Branches on the request code given to the picker builder. Any other code is ignored.
        when (result.first) {
            2 -> {
                // Replace: only the first picked item is used, and extra picks are dropped. After
                // replacing slot mPosition, playback seeks to the view model's current start time,
                // only that slot is redrawn, and selectedMedias is pushed to the parent.
                if (result.second.isNotEmpty()) {
                    val medias: MutableList<SimpleTemplateMedia> =
                        ArrayList()
                    for (i in result.second) {
                        medias.add(SimpleTemplateMedia(i.mimeType, i.path))
                    }
                    if (medias.isNotEmpty()) {
                        viewModel.pauseAll()
                        val path = medias[0].path
                        val mimeType = medias[0].mimeType
                        viewModel.replaceMedia(mPosition, path, mimeType)
                        viewModel.seekTo(viewModel.currentStartTime())
                        mImageAdapter.notifyItemChanged(mPosition)
                        val selectedMedias = viewModel.selectedMedias
                        val selected: MutableList<SimpleTemplateMedia> =
                            ArrayList(
                                selectedMedias
                            )
                        templateCallback?.updateMedias(selectedMedias)
                    }
                }
            }

            3, 4 -> {
                val items = result.second
                val paths: MutableList<String> = ArrayList()
                val mimeTypes: MutableList<String> = ArrayList()
                val medias: MutableList<SimpleTemplateMedia> =
                    ArrayList()
                for (i in items) {
                    paths.add(i.path)
                    mimeTypes.add(i.mimeType)
                    medias.add(SimpleTemplateMedia(i.mimeType, i.path))
                }
                // Request code 3 appends the picks to a copy of selectedMedias and reloads the
                // parent with it, but only when something was picked.
                if (result.first == 3) {
                    val selectedVideos  = viewModel.selectedMedias
                    val selected: MutableList<SimpleTemplateMedia> =
                        ArrayList(
                            selectedVideos
                        )
                    selected.addAll(medias)
                    if (medias.isNotEmpty()) {
                        templateCallback?.reloadMedias(
                            selected
                        )
                    }
                } else {
                    // Request code 4 inserts all picks at templateImages.size - 1, for example
                    // position 4 with 5 images. insertMedia is called even with empty lists, and
                    // the parent gets a copy of selectedMedias when that list is not empty.
                    val position: Int =  viewModel.templateImages.size - 1
                    viewModel.insertMedia(paths, mimeTypes, position)
                    val selectedMedias: MutableList<SimpleTemplateMedia> =
                        viewModel.selectedMedias
                    val selected: MutableList<SimpleTemplateMedia> =
                        ArrayList(
                            selectedMedias
                        )
                    if (selectedMedias.isNotEmpty()) {
                        templateCallback?.updateMedias(selected)
                    }
                }
            }
        }
    }

    companion object {
        const val PICK_REQUEST_CODE = 1001

        /**
         * Creates the fragment with an empty arguments bundle; it reads nothing from its
         * arguments.
         */
        fun newInstance(): TemplateMediaFragment {
            val fragment = TemplateMediaFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
