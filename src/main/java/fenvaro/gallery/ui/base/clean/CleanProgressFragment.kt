/*
 * Shows a scan of cleanable photos and videos and lets the user open one category to clean it.
 * onViewCreated registers with the event bus, binds the views, observes the activity-scoped
 * CleanViewModel and starts a scan for the media type read in onAttach. Progress values update a
 * percent label until the scan finishes. Each result swaps the scanning layout for the totals and
 * hands clean items to the four category views. Tapping a category resets cleanQuery and opens
 * CleanMediaActivity, and memory-update events trigger a refresh until onDestroyView unregisters
 * from the bus.
 */
package fenvaro.gallery.ui.base.clean

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.appbar.AppBarLayout
import fenvaro.gallery.ui.base.widgets.PhotosCleanView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import galleryui.R
import cleandata.GenerateViewModel
import cleandata.ReceiverSentinel
import cleanwidget.CleanListener
import memory.MemoryUpdatedEvent
import settings.Settings
import cleanmodel.CleanViewModel
import mediaquery.MediaResult
import bus.EventBusHolder

open class CleanProgressFragment : Fragment() {

    companion object {
        fun create() = CleanProgressFragment()
    }

    /**
     * activityViewModels gives this fragment the same instance as its host activity and its other
     * fragments, so scan state outlives this fragment's view.
     */
    private val viewModel: CleanViewModel by activityViewModels()

    private lateinit var scanningLayout: ViewGroup
    private lateinit var progressText: TextView
    private lateinit var screenShotView: PhotosCleanView
    private lateinit var overSizedVideoView: PhotosCleanView
    private lateinit var recyclerBinView: PhotosCleanView
    private lateinit var downloadVideoView: PhotosCleanView
    private lateinit var totalLayout: ViewGroup
    private lateinit var totalSizeText: AppCompatTextView
    private lateinit var totalUnitText: AppCompatTextView
    private lateinit var totalImageSizeText: AppCompatTextView
    private lateinit var totalVideoSizeText: AppCompatTextView
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var topBar: ViewGroup
    private lateinit var contentView: ViewGroup

    /**
     * Starts at 2 but is replaced in onAttach, before any scan or refresh uses it.
     */
    private var mediaType: Int = 2

    /**
     * One listener is shared by all four category views. cleanQuery is reset to a fresh
     * MediaResult first, so with a null item or a detached fragment (null context) only the reset
     * happens.
     */
    private val cleanListener = object : CleanListener {
        override fun onCleanItem(item: GenerateViewModel?) {
            viewModel.cleanQuery.value = MediaResult()
            item?.let {
                context?.apply {
                    openCleanActivity(this, item.cleanItemId)
                }
            }
        }
    }

    /**
     * Open so a subclass can send the chosen item id to a different screen.
     */
    open fun openCleanActivity(context: Context, cleanItemID: Int) {
        CleanMediaActivity.start(context, cleanItemID)
    }

    private fun bindViews(view: View) {
        view.findViewById<Toolbar>(R.id.clean_toolbar).setNavigationOnClickListener(this::onNavigationClick)
        scanningLayout = view.findViewById(R.id.clean_scanning_layout)
        progressText = view.findViewById(R.id.clean_progress_text)
        progressText.text = getString(galleryres.R.string.progress_percent, 0).plus("%")
        screenShotView = view.findViewById(R.id.clean_screenshot_view)
        screenShotView.setMListener(cleanListener)
        overSizedVideoView = view.findViewById(R.id.clean_oversized_video_view)
        overSizedVideoView.setMListener(cleanListener)
        recyclerBinView = view.findViewById(R.id.clean_recycler_bin_view)
        recyclerBinView.setMListener(cleanListener)
        downloadVideoView = view.findViewById(R.id.clean_download_video_view)
        downloadVideoView.setMListener(cleanListener)
        totalLayout = view.findViewById(R.id.clean_total_layout)
        totalSizeText = view.findViewById(R.id.clean_total_size_text)
        totalUnitText = view.findViewById(R.id.clean_total_unit_text)
        totalImageSizeText = view.findViewById(R.id.clean_total_image_size_text)
        totalVideoSizeText = view.findViewById(R.id.clean_total_video_size_text)
        appbarLayout = view.findViewById(R.id.clean_appbar_layout)
        topBar = view.findViewById(R.id.clean_top_bar)
        contentView = view.findViewById(R.id.clean_content)

        // The content background starts fully transparent, and onAppBarOffsetChanged raises it as
        // the app bar collapses.
        contentView.background.alpha = 0
        appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            onAppBarOffsetChanged(offset)
        })
    }

    private fun onNavigationClick(v: View) {
        activity?.finish()
    }

    // Fades the top bar out and the content background in as the app bar collapses.
    private fun onAppBarOffsetChanged(offset: Int) {
        // For example, with totalScrollRange 300, offset -250 and topBar height 100, alpha is
        // (300-250)/100 = 0.5, giving a half-faded top bar and background alpha 127. At offset 0
        // the ratio is 3, which is capped to 1, so the background stays at 0.
        val alpha =
            (((appbarLayout.totalScrollRange - Math.abs(offset)) * 1f) / (topBar.height * 1f)).coerceAtMost(1f)
        topBar.alpha = alpha
        contentView.background.alpha = ((1 - alpha) * 255).toInt()
    }

    private fun updateProgress(progress: ReceiverSentinel) {
        // Integer progress is converted to float so the ratio is not truncated: current 3 of total
        // 8 gives 37.5, shown as 37.
        val value = ((progress.current * 1f) / (progress.total * 1f) * 100).toInt()
        progressText.text = getString(galleryres.R.string.progress_percent, value).plus("%")
        // Once finished, the label is forced to 100 and the progress observer is dropped, so later
        // emissions on this view lifecycle no longer change it.
        if (progress.isFinished) {
            progressText.text = getString(galleryres.R.string.progress_percent, 100).plus("%")
            viewModel.scanProgress.removeObservers(viewLifecycleOwner)
        }
    }

    private fun updateTotals(result: Pair<GenerateViewModel, List<GenerateViewModel>>) {
        val total: GenerateViewModel = result.first
        totalImageSizeText.text = total.imageSize.toString()
        totalVideoSizeText.text = total.videoSize.toString()
        totalSizeText.text = total.totalSize
        totalUnitText.text = total.totalUnit
        // The switch to totals happens only on the first result, and later results just refresh
        // the numbers and items.
        if (scanningLayout.visibility == View.VISIBLE) {
            scanningLayout.visibility = View.GONE
            totalLayout.visibility = View.VISIBLE
        }
        // Route each clean item to its view by item id.
        result.second.forEach {
            // Ids 4 and 5 go to the download and recycler-bin views respectively, and ids outside
            // 2 to 5 are ignored.
            when (it.cleanItemId) {
                2 -> screenShotView.bindItem(it)
                3 -> overSizedVideoView.bindItem(it)
                4 -> downloadVideoView.bindItem(it)
                5 -> recyclerBinView.bindItem(it)
                else -> {}
            }
        }
    }

    /**
     * Both callbacks write to lateinit views, so this must run after bindViews. The observers are
     * tied to viewLifecycleOwner and end when the view is destroyed.
     */
    fun observeViewModel() {
        viewModel.scanProgress.observe(viewLifecycleOwner) {
            updateProgress(it)
        }
        viewModel.cleanResult.observe(viewLifecycleOwner) {
            updateTotals(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mediaType = Settings.getInstance(context).getMediaType(1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_photos_clean, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so bus events stop once this fragment's
        // views are gone.
        EventBusHolder.unregister(this)
    }

    /**
     * Delivered on the main thread, and the event's content is not read: any memory update
     * triggers a refresh for the current mediaType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.refreshCleanItems(mediaType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: views are bound before observers touch them, and observers are
        // attached before the scan starts reporting.
        EventBusHolder.register(this)
        bindViews(view)
        observeViewModel()
        viewModel.scanCleanItems(mediaType)
    }
}
