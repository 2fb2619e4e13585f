/*
 * Builds the camera screen's bottom bar, whose layout is inflated off the main thread and wired up
 * in setupViews once it arrives. cameraMode drives a horizontal strip of three mode tabs: picture
 * and video, plus a centre tab shown only in debug mode. Taps and finger lifts set cameraMode,
 * then highlightMode restyles the tabs and posts scrollToView, which centres the chosen tab and
 * reports the mode to onBottomViewListener. Two flags gate startCollecting: layoutReady, set by
 * onGlobalLayout, and viewModelSet, set by attachViewModel. It runs when the second of the two
 * arrives. The thumbnail follows the newest file in the export video folder, and the export button
 * hands that Uri to the listener.
 */
package com.faceunity.fu_ui.widget.camera

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.util.Range
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.billing.SubscriptionManager
import app.databinding.OnlineViewHolder
import app.media2.MediaManager
import app.callback.FuCallback
import app.callback.LayoutIds
import app.callback.StringIds
import app.callback.ViewIds
import app.viewmodel.CameraViewModel
import app.widget.BaseCameraView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import paths.ExportPaths

/**
 * Bottom bar of the camera screen: the mode tabs, the export button and
 * a preview of the latest exported media.
 */
class CameraBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseCameraView(context, attrs), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Assigned only in the async inflation callback, so any member that touches binding before
     * that callback throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: OnlineViewHolder

    /**
     * Set by attachViewModel and read only in startCollecting, which runs only after viewModelSet
     * is true.
     */
    private lateinit var viewMode: CameraViewModel
    /**
     * Becomes true once, in onGlobalLayout, when the inflated root has a non-zero height;
     * setCameraMode checks it before restyling tabs.
     */
    private var layoutReady = false
    private var viewModelSet = false
    private var hidden = false
    /**
     * Holds one of the MODE_* constants; any other value falls to the else branches, which pick
     * tabLeft.
     */
    private var cameraMode = MODE_PICTURE
    /**
     * Seeded at construction and replaced on every folder emission; passed unchanged, possibly
     * null, to onExport.
     */
    private var latestUri: Uri? = null
    private var activity: Activity? = null
    /**
     * Looked up on the first vibrate call and cached afterwards.
     */
    private var vibrator: Vibrator? = null
    var onBottomViewListener: BottomViewListener? = null
    /**
     * Must be assigned before AR mode is highlighted with a non-null activity, since highlightMode
     * calls launchPurchase on it.
     */
    lateinit var inAppBillingAndAdsManager: SubscriptionManager
    /**
     * Must be assigned before the inflation callback runs, because setupViews reads isDebugMode
     * right away.
     */
    lateinit var fuCallback: FuCallback
    private val logTag = "CameraModeView"
    /**
     * Lets highlightMode run scrollToView 50 ms later on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Gives the export button a Uri before the folder observer has emitted.
        latestUri = MediaManager.latestMediaUri()
        // AsyncLayoutInflater does not attach the inflated view to its parent, so the callback
        // adds it itself; the callback runs later on the main thread, after the constructor has
        // returned.
        AsyncLayoutInflater(context)
            .inflate(LayoutIds.cameraBottom, this) { inflated, _, _ ->
                addView(inflated)
                binding = OnlineViewHolder.bind(inflated)
                setupViews()
            }
    }

    /**
     * Before layout is ready, the mode is only stored; the updateMode call that setupViews makes
     * after layout reads it from there.
     */
    fun setCameraMode(mode: Int) {
        cameraMode = mode
        if (layoutReady) {
            refreshMode(false)
        }
    }

    // Scrolls the mode strip so the given tab is centred on screen.
    private fun scrollToView(view: AppCompatTextView, smooth: Boolean) {
        // With a 1080 px screen, centered is 540; a tab whose centre is at 800 gives centeredLeft
        // 260, and scrolling by 260 moves that centre to 540.
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val width = resources.displayMetrics.widthPixels
        val centered = width / 2
        val centeredLeft = rect.centerX() - centered
        // The listener is told the mode before the scroll starts; an unknown view id is reported
        // as picture.
        onBottomViewListener?.onModeChanged(when (view.id) {
            ViewIds.tabLeft -> MODE_PICTURE
            ViewIds.tabRight -> MODE_VIDEO
            ViewIds.tabCenter -> MODE_AR
            else -> MODE_PICTURE
        })
        if (!smooth) binding.modeScroll.scrollBy(centeredLeft, 0)
        else binding.modeScroll.smoothScrollBy(centeredLeft, 0)
    }

    /**
     * Stores the Uri for the export button, then loads it centre-cropped into the thumbnail,
     * showing the placeholder while it loads.
     */
    private fun onUriChanged(uri: Uri?) {
        Log.e(logTag, "UiBottomView  observe  uri=$uri")
        latestUri = uri
        Glide.with(context)
            .load(uri)
            .placeholder(StringIds.placeholder)
            .centerCrop()
            .into(binding.latestImage)
    }

    private fun setupViews() {
        // Copies this view's activated state onto the inflated root.
        binding.root.isActivated = isActivated
        // Removed again in onGlobalLayout once the root has a height.
        viewTreeObserver.addOnGlobalLayoutListener(this)
        // INVISIBLE rather than GONE keeps the centre tab's space, so the other tabs keep their
        // positions whether or not debug mode is on.
        binding.tabCenter.visibility = if (fuCallback.isDebugMode()) VISIBLE else INVISIBLE
        // onTouch always returns false, so the scroll view still handles every touch itself.
        binding.modeScroll.setOnTouchListener(::onTouch)
        // Any scroll shows every tab again, undoing what updateButtonVisibility hid until the next
        // refreshMode.
        binding.modeScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        if (fuCallback.isDebugMode()) {
            binding.tabCenter.setOnClickListener(::onModeClick)
        }
        binding.tabLeft.setOnClickListener(::onModeClick)
        binding.tabRight.setOnClickListener(::onModeClick)
        // If the view is already laid out with no pending layout, the mode is applied now.
        // Otherwise a one-shot listener waits for the next layout and removes itself before
        // applying it.
        if (isLaidOut && !isLayoutRequested) {
            updateMode(false)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateMode(false)
                }
            })
        }
        binding.exportButton.setOnClickListener(::onExportClick)
        // With no lifecycle owner in the view tree at this point, the folder is not observed and
        // the thumbnail stays empty; LiveData only delivers while the owner is at least STARTED.
        findViewTreeLifecycleOwner()?.let { owner ->
            val dir = ExportPaths.exportVideoDir
            MediaManager.observeFolder(dir).asLiveData().observe(owner) {
                onUriChanged(it)
            }
        }
    }

    private fun onChange(
        view: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Runs on every scroll position change, restoring visibility whatever the offsets.
        binding.tabCenter.visibility = if (fuCallback.isDebugMode()) VISIBLE else INVISIBLE
        binding.tabLeft.visibility = VISIBLE
        binding.tabRight.visibility = VISIBLE
    }

    private fun onExportClick(v: View?) {
        onBottomViewListener?.onExport(latestUri)
    }

    private fun updateMode(smooth: Boolean) {
        refreshMode(smooth)
    }

    /**
     * onTouch uses this to flip its edge comparisons for right-to-left layouts.
     */
    private fun isRtl(): Boolean {
        val layoutDirection = ViewCompat.getLayoutDirection(this)
        return layoutDirection == LAYOUT_DIRECTION_RTL
    }

    /**
     * Vibrates only when the mode actually changes, then highlights with a smooth scroll; clicks
     * from other view ids do nothing.
     */
    private fun onModeClick(v: View?) {
        when(v?.id) {
            ViewIds.tabCenter -> {
                if (cameraMode != MODE_AR) vibrate()
                cameraMode = MODE_AR
                highlightMode(true)
            }

            ViewIds.tabLeft -> {
                if (cameraMode != MODE_PICTURE) vibrate()
                cameraMode = MODE_PICTURE
                highlightMode(true)
            }

            ViewIds.tabRight -> {
                if (cameraMode != MODE_VIDEO) vibrate()
                cameraMode = MODE_VIDEO
                highlightMode(true)
            }
        }
    }

    /**
     * INVISIBLE keeps the bar's space in the parent layout.
     */
    fun hide() {
        hidden = true
        visibility = INVISIBLE
    }

    fun show() {
        hidden = false
        visibility = VISIBLE
    }

    /**
     * Vibrates for 20 ms. The service is cast to a nullable type, so if no vibrator service is
     * returned the call does nothing.
     */
    fun vibrate() {
        val vibrator = vibrator
        if (vibrator != null) {
            vibrator.vibrate(20)
        } else {
            this.vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            this.vibrator?.vibrate(20)
        }
    }

    override fun onGlobalLayout() {
        // A global layout can fire before the root is measured, so the listener stays until the
        // height is non-zero.
        if (binding.root.height != 0) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            layoutReady = true
            if (viewModelSet) {
                startCollecting()
            }
        }
    }

    /**
     * May run before or after layout; whichever of this and onGlobalLayout comes second starts
     * collecting.
     */
    fun attachViewModel(viewModel: CameraViewModel, activity: Activity?) {
        this.viewMode = viewModel
        viewModelSet = true
        this.activity = activity
        if (layoutReady) {
            startCollecting()
        }
    }

    /**
     * Makes the selected tab bold and opaque and the other two normal at 50% alpha, scrolls it to
     * the centre at once, then hides tabs under the export button. Unlike highlightMode, it leaves
     * the background alone, launches no purchase and does not notify the listener.
     */
    fun refreshMode(smooth: Boolean) {
        val view = when (cameraMode) {
            MODE_PICTURE -> {
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabLeft.setAlpha(1f)
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabCenter.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabRight.setAlpha(0.5f)
                binding.tabLeft
            }

            MODE_VIDEO -> {
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabLeft.setAlpha(0.5f)
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabCenter.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabRight.setAlpha(1f)
                binding.tabRight
            }

            MODE_AR -> {
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabCenter.setAlpha(1f)
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabLeft.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabRight.setAlpha(0.5f)
                binding.tabCenter
            }

            else -> binding.tabLeft
        }
        // Uses the same centring arithmetic as scrollToView, with the tab position measured before
        // the scroll.
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val width = resources.displayMetrics.widthPixels
        val centered = width / 2
        val centeredLeft = rect.centerX() - centered
        if (!smooth) binding.modeScroll.scrollBy(centeredLeft, 0)
        else binding.modeScroll.smoothScrollBy(centeredLeft, 0)
        updateButtonVisibility()
    }

    // Hides the tabs that end up under the export button.
    fun updateButtonVisibility() {
        val exportRect = Rect()
        binding.exportButton.getGlobalVisibleRect(exportRect)
        // Only the export button's right edge, exportRange.upper, is tested against each tab's
        // span, and Range.contains includes both ends.
        val exportRange = Range(exportRect.left, exportRect.left + binding.exportButton.width)

        val arRect = Rect()
        binding.tabCenter.getGlobalVisibleRect(arRect)
        val arRange = Range(arRect.left, arRect.left + binding.tabCenter.width)

        val pictureRect = Rect()
        binding.tabLeft.getGlobalVisibleRect(pictureRect)
        val pictureRange = Range(pictureRect.left, pictureRect.left + binding.tabLeft.width)

        val videoRect = Rect()
        binding.tabRight.getGlobalVisibleRect(videoRect)
        val videoRange = Range(videoRect.left, videoRect.left + binding.tabRight.width)

        // The first match wins. For example, an export button spanning 900–1000 and tabLeft
        // spanning 950–1100 put 1000 inside pictureRange, which hides both the centre and left
        // tabs.
        if (arRange.contains(exportRange.upper)) {
            binding.tabCenter.visibility = INVISIBLE
        } else if (pictureRange.contains(exportRange.upper)) {
            binding.tabCenter.visibility = INVISIBLE
            binding.tabLeft.visibility = INVISIBLE
        } else {
            if (videoRange.contains(exportRange.upper)) {
                binding.tabRight.visibility = INVISIBLE
            } else {
                binding.tabCenter.visibility = if (fuCallback.isDebugMode()) VISIBLE else INVISIBLE
                binding.tabLeft.visibility = VISIBLE
                binding.tabRight.visibility = VISIBLE
            }
        }
    }

    /**
     * Does nothing without a lifecycle owner in the view tree. repeatOnLifecycle restarts the
     * uiStateFlow collection each time the owner reaches CREATED again.
     */
    fun startCollecting() {
        findViewTreeLifecycleOwner()?.let { owner ->
            owner.lifecycle.addObserver(ResumeObserver())
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    viewMode.uiStateFlow.collect {
                    }
                }
            }
        }
    }

    // When the finger lifts, selects the mode whose tab lies under the screen centre.
    fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Only the lift of the finger is handled; the tab positions are read where the scroll left
        // them.
        if (event?.action == MotionEvent.ACTION_UP) {
            val width = resources.displayMetrics.widthPixels
            val centerX = width / 2
            val arRect = Rect()
            binding.tabCenter.getGlobalVisibleRect(arRect)
            val arRange = Range(arRect.left, arRect.left + binding.tabCenter.width)

            val pictureRect = Rect()
            binding.tabLeft.getGlobalVisibleRect(pictureRect)
            val pictureRange = Range(pictureRect.left, pictureRect.left + binding.tabLeft.width)

            val videoRect = Rect()
            binding.tabRight.getGlobalVisibleRect(videoRect)
            val videoRange = Range(videoRect.left, videoRect.left + binding.tabRight.width)

            // In debug mode the centre tab is checked first, so it wins when the screen centre
            // lies inside it.
            if (fuCallback.isDebugMode()) {
                if (arRange.contains(centerX)) {
                    if (cameraMode != MODE_AR) vibrate()
                    cameraMode = MODE_AR
                    highlightMode(true)
                } else if (pictureRange.contains(centerX) || if (!isRtl()) centerX < pictureRange.lower else centerX > pictureRange.lower) {
                    if (cameraMode != MODE_PICTURE) vibrate()
                    cameraMode = MODE_PICTURE
                    highlightMode(true)
                } else if (videoRange.contains(centerX) || if (!isRtl()) centerX > videoRange.upper else centerX < videoRange.upper) {
                    if (cameraMode != MODE_VIDEO) vibrate()
                    cameraMode = MODE_VIDEO
                    highlightMode(true)
                }
            } else {
                // Without debug mode the centre tab is never chosen; a screen centre over it
                // matches neither branch here.
                if (pictureRange.contains(centerX) || if (!isRtl()) centerX < pictureRange.lower else centerX > pictureRange.lower) {
                    if (cameraMode != MODE_PICTURE) vibrate()
                    cameraMode = MODE_PICTURE
                    highlightMode(true)
                } else if (videoRange.contains(centerX) || if (!isRtl()) centerX > videoRange.upper else centerX < videoRange.upper) {
                    if (cameraMode != MODE_VIDEO) vibrate()
                    cameraMode = MODE_VIDEO
                    highlightMode(true)
                }
            }
        }
        return false
    }

    /**
     * Styles the tabs like refreshMode, and also sets the bar background: transparent for picture
     * and video, white for AR. In AR mode with a non-null activity, every highlight calls
     * launchPurchase with an empty callback.
     */
    fun highlightMode(smooth: Boolean) {
        val view = when (cameraMode) {
            MODE_PICTURE -> {
                setBackgroundColor(Color.TRANSPARENT)
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabLeft.setAlpha(1f)
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabCenter.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabRight.setAlpha(0.5f)
                binding.tabLeft
            }

            MODE_VIDEO -> {
                setBackgroundColor(Color.TRANSPARENT)
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabLeft.setAlpha(0.5f)
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabCenter.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabRight.setAlpha(1f)
                binding.tabRight
            }

            MODE_AR -> {
                setBackgroundColor(Color.WHITE)
                activity?.let { activity ->
                    inAppBillingAndAdsManager.launchPurchase(activity) { }
                }
                binding.tabCenter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                binding.tabCenter.setAlpha(1f)
                binding.tabLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabLeft.setAlpha(0.5f)
                binding.tabRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                binding.tabRight.setAlpha(0.5f)
                binding.tabCenter
            }

            else -> binding.tabLeft
        }
        // The scroll, and with it the listener's onModeChanged call, run 50 ms later;
        // updateButtonVisibility is not called on this path.
        mainHandler.postDelayed({ scrollToView(view, smooth) }, 50L)
    }

    /**
     * onModeChanged receives one of the MODE_* values chosen in scrollToView; onExport receives
     * latestUri, which can be null.
     */
    interface BottomViewListener {
        fun onModeChanged(mode: Int)
        fun onExport(uri: Uri?)
    }

    /**
     * Added by startCollecting; it calls observeFolder on the export video folder each time the
     * owner resumes.
     */
    private class ResumeObserver : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            MediaManager.observeFolder(ExportPaths.exportVideoDir)
        }
    }

    /**
     * tabLeft maps to MODE_PICTURE, tabRight to MODE_VIDEO and tabCenter to MODE_AR in every when
     * branch of this class.
     */
    private companion object {
        const val MODE_PICTURE = 0
        const val MODE_VIDEO = 1
        const val MODE_AR = 2
    }
}
