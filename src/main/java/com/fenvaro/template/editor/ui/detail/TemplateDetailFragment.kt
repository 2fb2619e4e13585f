/*
 * Shows templates one page at a time, picking their data from one of several view-model flows
 * according to the launch flags, and plays the video of the current page. Picking a template shows
 * a progress dialog and asks the view model to select it. A later Finished dialog event opens a
 * media picker whose limits depend on the template type, and the chosen media are handed to
 * SimpleTemplateActivity. currentPosition is shared state: newInstance, page drags and selection
 * set it, it is saved across recreation, and it is used to restore the scroll and to find the
 * holder to pause or play. The picker launcher must be registered in onAttach, and the flags must
 * be read in onCreate before onViewCreated chooses the flow.
 */
package com.fenvaro.template.editor.ui.detail

import databinding.TemplateDetailBinding
import selectorcontract.MediaSelectContract
import app.audio.ProgressDialog
import app.util3.CacheProvider
import app.util3.ShareLinkBuilder
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.list.DetailViewModel
import com.fenvaro.template.editor.ui.list.DialogEvent
import com.fenvaro.template.editor.ui.list.UiState
import com.fenvaro.template.editor.ui.simple.SimpleTemplateActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import analytics.Analytics
import templatelist.TemplateItemCallback
import templatelist.TemplateListAdapter
import templatelist.TemplateViewHolder

class TemplateDetailFragment : Fragment(), TemplateItemCallback, ViewPagerLayoutManager.OnPageChangeListener {

    /**
     * onViewCreated checks these source flags in the order isFavorite, isHot, isLatest,
     * isAllTemplates and then groupId, so the first true one wins if several are set.
     */
    private var isFavorite = false
    private var isHot = false
    private var isLatest = false
    private var isAllTemplates = false
    /**
     * -1 means no group. It is also the value read when newInstance gets a null groupId, because
     * the key is then left out of the bundle.
     */
    private var groupId = -1L
    /**
     * On a fresh start this comes from newInstance, which writes the field directly rather than
     * through arguments. After recreation it comes from the saved state.
     */
    private var currentPosition = 0
    /**
     * Set in onPause and after a download finishes, so that onResume restarts the current video.
     */
    private var needsReload = false

    private var _binding: TemplateDetailBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    private val viewBinding get() = _binding!!

    private lateinit var adapter: TemplateListAdapter
    private lateinit var layoutManager: ViewPagerLayoutManager

    private lateinit var resPicker: ActivityResultLauncher<SelectorOption>
    private val viewModel by activityViewModels<DetailViewModel>()

    // states
    private var selectedTemplate: TemplateModel? = null
    /**
     * Created on the first selection and then reused for later ones.
     */
    private var loadingDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is captured so that the result callback can start the next screen with
        // it.
        activity?.let {
            // call this before the fragment is created.
            resPicker = registerForActivityResult(MediaSelectContract()) { result ->
                onMediaSelected(it, result)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, and only saved state restores
        // currentPosition, because arguments never carry it.
        if(savedInstanceState!=null){
            isFavorite = savedInstanceState.getBoolean("isFavorite",false)
            isHot = savedInstanceState.getBoolean("isHot",false)
            isLatest = savedInstanceState.getBoolean("isLatest",false)
            isAllTemplates = savedInstanceState.getBoolean("isAllTemplates",false)
            groupId = savedInstanceState.getLong("groupId",-1L)
            currentPosition = savedInstanceState.getInt("currentPosition",0)
        }else arguments?.let {
            isFavorite = it.getBoolean("isFavorite", false)
            isHot = it.getBoolean("isHot", false)
            isLatest = it.getBoolean("isLatest", false)
            isAllTemplates = it.getBoolean("isAllTemplates", false)
            groupId = it.getLong("groupId", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TemplateDetailBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A cache size of 0 keeps no detached page views aside, so off-screen pages go back
        // through the recycled pool.
        viewBinding.recyclerView.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(0)

            // Inside apply, layoutManager is the RecyclerView's property; the same instance is
            // also stored in the fragment field so that page callbacks and emitState can reach it.
            layoutManager = ViewPagerLayoutManager(requireContext()).also {
                this@TemplateDetailFragment.layoutManager = it
            }

            adapter = TemplateListAdapter(
                this@TemplateDetailFragment,
                CacheProvider.getCache(requireActivity())
            ).also {
                this@TemplateDetailFragment.adapter = it
            }
        }

        viewBinding.backButton.setOnClickListener(::onBackClicked)
        layoutManager.setOnPageChangeListener(this)

        // Observe collect data.
        lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled when
            // the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                when {
                    isFavorite -> viewModel.favoriteTemplates()
                    isHot -> viewModel.hotTemplates()
                    isLatest -> viewModel.latestTemplates()
                    isAllTemplates -> viewModel.allTemplates()
                    // A group flow is used only if the view model already holds one for this id.
                    // Otherwise, as when no flag is set, a single-value Empty flow leaves the list
                    // empty.
                    groupId != -1L && viewModel.groupTemplates[groupId] != null ->
                        viewModel.groupTemplates[groupId]!!

                    else -> MutableStateFlow(UiState.Empty)
                }.collect { emitState(it) }
            }
        }

        // Dialog event listening
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.dialogEvents().collect { handleDialogEvent(it) }
            }
        }

        // Only the all-templates source gets an explicit load call here.
        if (isAllTemplates) {
            viewModel.loadAllTemplates()
        }
    }

    override fun onPause() {
        super.onPause()
        needsReload = true
        // Pauses the video of the page on screen; the cast yields null when no holder is bound at
        // that position.
        val viewHolder =
            viewBinding.recyclerView.findViewHolderForAdapterPosition(currentPosition) as TemplateViewHolder?
        viewHolder?.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            // Playback is posted 250 ms later rather than started at once. playCurrentVideo reads
            // the nullable binding, so it does nothing if the view is gone by then.
            viewBinding.recyclerView.postDelayed(
                ::playCurrentVideo,
                250
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases view-model work and dismisses a dialog still showing before the binding is
        // dropped.
        viewModel.release()
        loadingDialog?.dismiss()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys that onCreate reads back.
        super.onSaveInstanceState(outState)
        outState.putBoolean("isFavorite", isFavorite)
        outState.putBoolean("isHot", isHot)
        outState.putBoolean("isLatest", isLatest)
        outState.putBoolean("isAllTemplates", isAllTemplates)
        outState.putLong("groupId", groupId)
        outState.putInt("currentPosition", currentPosition)
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Builds a share link from the item and the package name and offers it as plain text through a
     * chooser. Nothing happens when the fragment is detached.
     */
    override fun onShareClicked(position: Int) {
        val context = activity
        if (context != null) {
            val item = adapter.currentList[position]
            val url = ShareLinkBuilder.buildShareUrl(item, context.packageName)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(shareIntent, "Share Templates"))
        }
    }

    override fun onItemSelected(position: Int) {
        currentPosition = position
        // Positions outside the current list stop here after being recorded. For a valid position,
        // the result of selectTemplate arrives later as a DialogEvent.
        if (position < 0 || position >= adapter.currentList.size) return
        val item = adapter.currentList[position]
        val viewHolder =
            viewBinding.recyclerView.findViewHolderForAdapterPosition(position) as TemplateViewHolder?
        viewHolder?.pauseVideo()
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
        }
        // Back while the dialog is up cancels the download and closes the dialog. Returning true
        // consumes the key.
        loadingDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                viewModel.cancelDownload()
                dialog?.dismiss()
                true
            } else false
        }
        loadingDialog?.show()
        viewModel.selectTemplate(item)
        reportTemplateUse(item)
    }

    private fun reportTemplateUse(item: TemplateModel) {
        // Takes the second-to-last path segment of the cover URL. For "a/b/name/cover.jpg",
        // cutting at the last slash gives "a/b/name", and the text after that string's last slash
        // is "name".
        val title = item.coverUrl.substring(0, item.coverUrl.lastIndexOf("/")).run {
            substring(lastIndexOf("/") + 1)
        }
        Analytics.logEvent(
            requireActivity(), "template_use",
            android.util.Pair("template_name", title)
        )
    }

    /**
     * Flips the like on the list item itself, moves the count by one, updates the visible holder
     * and then tells the view model which way it went.
     */
    override fun onLikeToggled(position: Int) {
        val item = adapter.currentList[position]
        item.isLike = !item.isLike
        if (item.isLike) {
            item.likeCount += 1
        } else {
            item.likeCount -= 1
        }
        val holder =
            viewBinding.recyclerView.findViewHolderForAdapterPosition(position) as TemplateViewHolder?
        holder?.updateLikeState(item.isLike)
        if (item.isLike) viewModel.likeTemplate(item.id)
        else viewModel.unlikeTemplate(item.id)
    }

    /**
     * The page being left has its video paused and its cover shown, and the neighbour in the drag
     * direction gets scheduleReveal. For example, dragging forward from 3 makes 4 current.
     */
    override fun onPageDragged(isNext: Boolean, position: Int) {
        if (position in 0 until adapter.itemCount) {
            val holder =
                viewBinding.recyclerView.findViewHolderForAdapterPosition(position) as TemplateViewHolder?

            holder?.pauseVideo()

            holder?.showCover()
        }

        val nextPosition = if (isNext) position + 1 else position - 1
        // The neighbour position is not range-checked; findViewHolderForAdapterPosition returns
        // null when no holder is bound there, and the reveal is then skipped.
        val nextHolder =
            viewBinding.recyclerView.findViewHolderForAdapterPosition(nextPosition) as TemplateViewHolder?

        nextHolder?.scheduleReveal()

        // Save the new position
        currentPosition = nextPosition
    }

    /**
     * Reapplies the item's like state to the holder of the page that settled.
     */
    override fun onPageSelected(position: Int, isBottom: Boolean) {
        if (position in 0 until adapter.itemCount) {
            val holder =
                viewBinding.recyclerView.findViewHolderForAdapterPosition(position) as TemplateViewHolder?
            val item = adapter.currentList[position]
            holder?.updateLikeState(item.isLike)
        }
    }

    /**
     * Finishing the page layout triggers nothing here.
     */
    override fun onPagesLaid() {
    }

    private fun emitState(state: UiState) {
        when (state) {
            is UiState.Loading -> {
            }

            is UiState.Success -> {
                // Once the list is applied, the view scrolls back to the remembered page. The hint
                // fade is posted only when that page is not the last one: with 5 items, positions
                // 0 to 3 get it and 4 does not.
                adapter.submitList(state.items) {
                    layoutManager.scrollToPosition(currentPosition)
                    if (currentPosition < state.items.size - 1) {
                        _binding?.recyclerView?.post(::scrollToCurrentItem)
                    }
                }
            }

            is UiState.Empty -> {
            }
        }
    }

    /**
     * Uses the layout position, and the null-safe binding lets a late post run harmlessly after
     * the view is gone.
     */
    private fun scrollToCurrentItem() {
        _binding?.recyclerView?.findViewHolderForLayoutPosition(currentPosition)
            ?.let { (it as TemplateViewHolder).fadeOutHint() }
    }

    private fun handleDialogEvent(event: DialogEvent) {
        when (event) {
            is DialogEvent.Cancelled -> {
                loadingDialog?.setProgress(0)
                loadingDialog?.dismiss()
            }

            is DialogEvent.Finished -> {
                // The picker opens only if the dialog was still showing, so a download already
                // cancelled with back opens nothing. needsReload makes the video restart on
                // return, and release runs for every Finished event.
                loadingDialog?.apply {
                    setProgress(0)
                    if (isShowing) {
                        dismiss()
                        needsReload = true
                        if (currentPosition >= 0 && currentPosition < adapter.currentList.size) {
                            selectedTemplate = adapter.currentList[currentPosition]
                            showResourcePicker()
                        }
                    }
                }
                viewModel.release()
            }

            else -> {
                // Any other event just closes the dialog.
                loadingDialog?.dismiss()
            }
        }
    }

    private fun playCurrentVideo() {
        val viewHolder =
            _binding?.recyclerView?.findViewHolderForAdapterPosition(currentPosition) as TemplateViewHolder?
        viewHolder?.playVideo()
    }

    /**
     * Count limits follow templateType. Type 0 needs exactly replaceCount items, and type 1 allows
     * from minSection to replaceCount, so minSection 2 and replaceCount 5 allow 2 to 5. Any other
     * type allows from 0 up to Int.MAX_VALUE.
     */
    private fun showResourcePicker() {
        if (selectedTemplate != null) {
            val templateType = selectedTemplate!!.templateType
            val maxCount = when (templateType) {
                0, 1 -> selectedTemplate!!.replaceCount
                else -> Int.MAX_VALUE
            }
            val minCount = when (templateType) {
                0 -> selectedTemplate!!.replaceCount
                1 -> selectedTemplate!!.minSection
                else -> 0
            }

            val option = SelectorOption
                .Builder(REQUEST_MEDIA_CODE, 1, 0)
                .setMinCount(minCount)
                .setMaxCount(maxCount)
                .setOption(3, true)
                .build()
            resPicker.launch(option)
        }
    }

    /**
     * result.first marks a confirmed selection. Each item becomes a SimpleTemplateMedia in the
     * order received, and the template id is sent as -1 when none is selected.
     */
    private fun onMediaSelected(activity: FragmentActivity, result: Pair<Boolean, List<MediaItem>>) {
        // An empty or cancelled selection does nothing.
        if (result.first && result.second.isNotEmpty()) {
            val selectedUrls = arrayListOf<SimpleTemplateMedia>()
            result.second.forEach { item ->
                selectedUrls.add(
                    SimpleTemplateMedia(
                        item.path,
                        item.mimeType
                    )
                )
            }
            SimpleTemplateActivity.startActivity(
                activity,
                selectedUrls,
                selectedTemplate?.id ?: -1L
            )
        }
    }

    companion object {
        private const val REQUEST_MEDIA_CODE = 111

        /**
         * The flags travel in the arguments bundle, while the starting position is written
         * straight to the new instance.
         */
        fun newInstance(
            position: Int,
            isFavorite: Boolean,
            isHot: Boolean,
            isLatest: Boolean,
            isAllTemplates: Boolean,
            groupId: Long?
        ): TemplateDetailFragment {
            val fragment = TemplateDetailFragment()

            fragment.currentPosition = position

            val bundle = Bundle()
            bundle.putBoolean("isFavorite", isFavorite)
            bundle.putBoolean("isHot", isHot)
            bundle.putBoolean("isLatest", isLatest)
            bundle.putBoolean("isAllTemplates", isAllTemplates)
            if (groupId != null) {
                bundle.putLong("groupId", groupId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
