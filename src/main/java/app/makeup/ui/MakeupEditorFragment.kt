/*
 * Runs a photo makeup editor that takes an image path and an optional UserIntent from its
 * arguments, renders the photo through PhotoController into a GLSurfaceView, and offers five tool
 * tabs that each swap a child fragment into one container. Selecting a tab stores an EditorTab in
 * editorViewModel. That tab is combined with the current makeup, shape, skin and filter values
 * from FaceBeautyStore to drive one strength slider, and user drags on the slider write back into
 * the same store. The lateinit collaborators must be assigned before onCreate runs, because
 * PhotoController is attached there. Pressing save captures the rendered image, saves it through
 * MediaStorage, and then either hands it to uiCallback or shows an EditorPreviewFragment.
 */
package app.makeup.ui

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.BundleCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.withResumed
import app.beauty3.EditorPreviewViewModel
import app.beauty3.FaceBeautyStore
import app.beauty3.LookViewModel
import app.editor.preview.EditorPreviewFragment
import app.keys.EditorViewModel
import app.keys.EditorViewModel.EditorTab
import app.media2.MediaStorage
import app.ui.common.slideIn
import app.ui.common.slideOut
import billing.BillingAdsManager
import callback.EditorUiCallback
import com.bumptech.glide.Glide
import com.fenvaro.camera.makeup.commonui.data.FilterIntent
import com.fenvaro.camera.makeup.commonui.data.LookIntent
import com.fenvaro.camera.makeup.commonui.data.MakeupIntent
import com.fenvaro.camera.makeup.commonui.data.ShapeIntent
import com.fenvaro.camera.makeup.commonui.data.SkinIntent
import com.fenvaro.camera.makeup.commonui.data.StickerIntent
import com.fenvaro.camera.makeup.commonui.data.UserIntent
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import databinding.EditorLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import makeup.PhotoController
import sticker.StickerFragment
import tabs.FilterFragment
import tabs.LookFragment
import tabs.MakeupFragment
import tabs.ShapeFragment
import tabs.SkinFragment


/**
 * The no-argument constructor lets the framework recreate the fragment, so all launch data travels
 * through arguments rather than fields.
 */
class MakeupEditorFragment() : LayoutConfig(), View.OnClickListener {

    /**
     * Set from outside after construction; it is read when a saved image arrives, and reading it
     * before assignment throws.
     */
    lateinit var uiCallback: EditorUiCallback
    /**
     * Used by both exit paths (toolbar navigation and back press) to show an ad before finishing
     * the activity.
     */
    lateinit var inAppBillingAndAdsManager: BillingAdsManager
    /**
     * Must be assigned before onCreate whenever an image path is supplied, since attach is called
     * there.
     */
    lateinit var photoController: PhotoController

    // mutable state
    private var imagePath: String? = null
    /**
     * Null, or a StickerIntent, makes the editor open on the first tab.
     */
    private var userIntent: UserIntent? = null
    /**
     * Internal so the nested IntentActionHandler can reach the tab layout; it is valid only after
     * onCreateView.
     */
    internal lateinit var viewBinding: EditorLayoutBinding

    // lazy state
    private val mainViewModel: EditorPreviewViewModel by activityViewModels()
    /**
     * These three are scoped to this fragment, while mainViewModel is shared across the whole
     * activity.
     */
    private val filterViewModel: FaceBeautyStore by viewModels()
    private val lookViewModel: LookViewModel by viewModels()
    private val editorViewModel: EditorViewModel by viewModels()

    /**
     * The argument keys here must match the ones read back in onCreate.
     */
    constructor(imageFilePath: String, userIntent: UserIntent?) : this() {
        arguments = Bundle().apply {
            putString("edit_media_file_path", imageFilePath)
            putParcelable("edit_user_intent", userIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as lifecycle owner keeps the callback active only while
        // the fragment is at least started, and removes it on destroy.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
        imagePath = arguments?.getString("edit_media_file_path")
        userIntent = arguments?.let {
            // BundleCompat gives a typed Parcelable lookup that works across API levels.
            BundleCompat.getParcelable(it, "edit_user_intent", UserIntent::class.java)
        }
        // photoCallback.getImagePath asserts a non-null path, and this check makes sure the
        // controller is only attached when that holds.
        if (imagePath != null) {
            photoController.attach(lifecycle, photoCallback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = EditorLayoutBinding.inflate(inflater, container, false)
        .also { viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captured locally so the listeners and collectors below use this view's binding.
        val binding = viewBinding
        super.onViewCreated(view, savedInstanceState)
        // Shares the exit path with backPressCallback when the sticker panel is closed.
        binding.toolbar.setNavigationOnClickListener {
            activity?.also { act ->
                inAppBillingAndAdsManager.showExitAd(act) { act.finish() }
            }
        }

        binding.saveButton.setOnClickListener(this)
        binding.previewControlDismissView.setOnClickListener(this)
        binding.stickerButton.setOnClickListener(this)
        binding.strengthSlider.addOnChangeListener(onChangeListener)

        // shows the unprocessed photo while the button is held down
        binding.compareButton.setOnTouchListener { _, event ->
            when (event.action) {
                // While pressed, the effect is disabled so the unprocessed photo is shown.
                MotionEvent.ACTION_DOWN -> {
                    photoController.setEffectEnabled(false)
                    binding.compareButton.isPressed = true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    photoController.setEffectEnabled(true)
                    binding.compareButton.isPressed = false
                }
            }
            // Consuming every event prevents a click from also firing. ACTION_MOVE is ignored, so
            // the photo stays unprocessed until the touch ends or is cancelled.
            true
        }

        // Tabs are added in tabIds order, so each position matches the tabFragments key and the
        // EditorTab mapping in tabSelectedListener.
        for (tabId in tabIds) {
            binding.tabLayout.newTab().also { tab ->
                tab.setIcon(tabId)
            }.let { tab -> binding.tabLayout.addTab(tab) }
        }

        // TabLayout selects the first tab as soon as it is added, which happens before this
        // listener exists, so no fragment has been attached yet at this point.
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // Clearing the selection and then selecting tab 0 produces a real onTabSelected.
        // Reselecting the already selected tab would only reach onTabReselected, which does
        // nothing.
        if (userIntent == null || userIntent is StickerIntent) {
            viewBinding.tabLayout.selectTab(null)
            viewBinding.tabLayout.getTabAt(0)?.also { tab ->
                viewBinding.tabLayout.selectTab(tab)
            }
        }

        // Intents other than sticker choose their own tab later, inside applyUserIntent.
        userIntent?.also { intent ->
            applyUserIntent(intent)
        }

        // Each state emission redraws the GL preview, but only while the fragment is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            mainViewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect { binding.previewView.requestRender() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Recomputes the slider whenever any of the five flows emits. Look, or any unlisted
            // tab, yields null, which hides the slider.
            combine(
                filterViewModel.makeupItem,
                filterViewModel.shapeItem,
                filterViewModel.skinItem,
                filterViewModel.filterStrength,
                editorViewModel.uiState
            ) { makeup, shape, skin, filterStrength, tab ->
                // slider progress in percent for the current tab, null hides the slider
                when (tab) {
                    // Makeup strength is stored as 0 to 1. For example, 0.35 becomes 35.
                    EditorTab.Makeup -> makeup?.let { it.strength * 100 }
                    EditorTab.Filter -> filterStrength * 100
                    // Maps the item's value to a percentage of its range. For a range of -1 to 1
                    // and a value of 0: (0 - (-1)) / 2 * 100 = 50.
                    EditorTab.Shape -> shape?.let { item ->
                        val range = item.range().maxValue() - item.range().minValue()
                        // A zero-width range returns 0 instead of dividing by zero.
                        if (range == 0.0) 0f else ((item.value - item.range().minValue()) / range * 100).toFloat()
                    }

                    // Uses the same range-to-percent mapping as Shape.
                    EditorTab.Skin -> skin?.let { item ->
                        val range = item.range().maxValue() - item.range().minValue()
                        if (range == 0.0) 0f else ((item.value - item.range().minValue()) / range * 100).toFloat()
                    }

                    else -> null
                }
            }.flowWithLifecycle(lifecycle)
                .collect { progress ->
                    binding.strengthSlider.isVisible = progress != null
                    // Clamped because Slider rejects values outside valueFrom..valueTo. Setting
                    // the value here also fires onChangeListener, but with fromUser false.
                    progress?.also {
                        binding.strengthSlider.value =
                            it.coerceIn(binding.strengthSlider.valueFrom, binding.strengthSlider.valueTo)
                    }
                }
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is ignored.
            tab ?: return

            // Creates the fragment by reflection, so each tab fragment class needs a public
            // no-argument constructor. The class name is used as the tag so onTabUnselected can
            // find the fragment again.
            fun addTabFragment(tabId: Int) {
                val transaction = childFragmentManager.beginTransaction()
                val fragmentClass = tabFragments[tabId]
                fragmentClass?.also { clazz ->
                    transaction.replace(
                        ViewIds.tabContainer, clazz.getConstructor().newInstance(), clazz.name
                    )
                }
                transaction.commit()
            }

            // Positions outside 0..4 neither attach a fragment nor change the stored tab.
            val tabId = tab.position
            // A commit after the state has been saved throws IllegalStateException. It is caught
            // here, and in that case setTab is skipped as well.
            try {
                if (tabId in 0..4) {
                    addTabFragment(tabId)
                }
                val uiState = when (tabId) {
                    0 -> EditorTab.Look
                    1 -> EditorTab.Makeup
                    2 -> EditorTab.Filter
                    3 -> EditorTab.Shape
                    4 -> EditorTab.Skin
                    else -> null
                }
                // Updating the tab feeds the combine in onViewCreated, which refreshes or hides
                // the slider.
                uiState?.also { state -> editorViewModel.setTab(state) }
            } catch (e: IllegalStateException) {
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab ?: return

            // Only positions that have a fragment class are handled.
            val clazz = tabFragments[tab.position] ?: return

            // The outgoing tab's fragment is detached rather than removed, and it is found by the
            // class-name tag set in addTabFragment.
            try {
                val transaction = childFragmentManager.beginTransaction()
                childFragmentManager.findFragmentByTag(clazz.name)?.also {
                    transaction.detach(it)
                }
                transaction.commit()
            } catch (e: IllegalStateException) {
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Acts only on drags. Programmatic value changes from the collector arrive with fromUser false
     * and are ignored, which prevents a write-back loop.
     */
    private val onChangeListener = Slider.OnChangeListener { slider, value, fromUser ->
        if (fromUser) {
            when (editorViewModel.uiState.value) {
                EditorTab.Makeup -> {
                    filterViewModel.makeupItem.value?.also { item ->
                        item.strength = value / 100
                        filterViewModel.updateMakeup(item)
                    }
                }

                EditorTab.Filter -> {
                    filterViewModel.setFilterStrength(value / 100)
                }

                EditorTab.Shape -> {
                    filterViewModel.shapeItem.value?.also { item ->
                        val range = (item.range().maxValue() - item.range().minValue())
                        // Inverse of the percent mapping. For a range of -1 to 1 and a slider
                        // value of 50: -1 + 0.5 * 2 = 0.
                        item.value = item.range().minValue() + value / 100 * range
                        filterViewModel.updateShape(item)
                    }
                }

                EditorTab.Skin -> {
                    filterViewModel.skinItem.value?.also { item ->
                        val range = (item.range().maxValue() - item.range().minValue())
                        // Uses the same percent-to-value mapping as Shape, with the item mutated
                        // in place before being passed on.
                        item.value = item.range().minValue() + value / 100 * range
                        filterViewModel.updateSkin(item)
                    }
                }

                else -> {}
            }
        }
    }

    fun applyUserIntent(intent: UserIntent) {
        // Defers everything until the fragment is resumed. The withResumed block cannot suspend,
        // so the branches that wait on a flow start their own coroutines.
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.withResumed {
                if (intent is StickerIntent) {
                    showStickerFragment(intent)
                } else if (intent is FilterIntent) {
                    applyFilterIntent(intent)
                } else if (intent is SkinIntent) {
                    // A negative position only switches to the Skin tab (position 4).
                    if (intent.position > -1) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            // An out-of-range position applies nothing, but the tab is still
                            // switched afterwards.
                            filterViewModel.skinItems.first().getOrNull(intent.position)?.also { item ->
                                filterViewModel.updateSkin(item)
                            }
                            viewBinding.tabLayout.getTabAt(4)?.also { tab ->
                                viewBinding.tabLayout.selectTab(tab)
                            }
                        }
                    } else {
                        viewBinding.tabLayout.getTabAt(4)?.also { tab ->
                            viewBinding.tabLayout.selectTab(tab)
                        }
                    }
                } else if (intent is LookIntent) {
                    applyLookIntent(intent)
                } else if (intent is MakeupIntent) {
                    // Makeup intents only open tab 1; they carry no preset.
                    viewBinding.tabLayout.getTabAt(1)?.also { tab ->
                        viewBinding.tabLayout.selectTab(tab)
                    }
                } else if (intent is ShapeIntent) {
                    // Mirrors the Skin branch, using shape params and tab 3.
                    if (intent.position > -1) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            filterViewModel.params.first().getOrNull(intent.position)?.also { item ->
                                filterViewModel.updateShape(item)
                            }
                            viewBinding.tabLayout.getTabAt(3)?.also { tab ->
                                viewBinding.tabLayout.selectTab(tab)
                            }
                        }
                    } else {
                        viewBinding.tabLayout.getTabAt(3)?.also { tab ->
                            viewBinding.tabLayout.selectTab(tab)
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits, while resumed, for the first non-empty filter list. Unlike the skin and shape paths,
     * an out-of-range position here leaves the tab unchanged.
     */
    fun applyFilterIntent(intent: FilterIntent) {
        if (intent.filterPosition > -1) {
            viewLifecycleOwner.lifecycleScope.launch {
                val filterItem = filterViewModel.filterItems
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .filter { it.isNotEmpty() }
                    .map { filters -> filters.getOrNull(intent.filterPosition) }
                    .first()
                if (filterItem != null) {
                    filterViewModel.selectFilter(filterItem)
                    viewBinding.tabLayout.getTabAt(2)?.also { tab ->
                        viewBinding.tabLayout.selectTab(tab)
                    }
                }
            }
        } else {
            // A negative position only opens the Filter tab (position 2).
            viewBinding.tabLayout.getTabAt(2)?.also { tab ->
                viewBinding.tabLayout.selectTab(tab)
            }
        }
    }

    fun applyLookIntent(intent: LookIntent) {
        // Without both keys, the intent just opens the Look tab.
        if (intent.lookItemKey == null || intent.lookCategoryKey == null) {
            viewBinding.tabLayout.getTabAt(0)?.also { tab ->
                viewBinding.tabLayout.selectTab(tab)
            }
            return
        }
        // The category search runs on Dispatchers.Default; only the tab change switches back to
        // Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            val lookCategories = filterViewModel.lookCategories
                .flowWithLifecycle(lifecycle)
                .filter { it.isNotEmpty() }
                .first()
            // The category is matched first, then the item within it. If either is missing,
            // nothing is selected and the tab is left as is.
            lookCategories.firstOrNull { it.key == intent.lookCategoryKey }?.also { category ->
                category.items?.firstOrNull { it.key == intent.lookItemKey }?.also { item ->
                    filterViewModel.selectLook(item)
                    // views may only be touched on the main thread
                    withContext(Dispatchers.Main) {
                        // Clearing the selection first makes selecting tab 0 fire onTabSelected
                        // again even if Look was already selected, which re-attaches LookFragment.
                        viewBinding.tabLayout.selectTab(null)
                        viewBinding.tabLayout.getTabAt(0)?.also { tab ->
                            viewBinding.tabLayout.selectTab(tab)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.saveButton -> {
                // The result comes back asynchronously through photoCallback.onImageCaptured.
                photoController.capture()
            }

            ViewIds.stickerButton -> {
                showStickerFragment()
            }

            // Tapping the dismiss overlay closes the sticker panel if it is open, and always hides
            // the overlay.
            ViewIds.previewControlDismissView -> {
                if (viewBinding.bottomInterlayer4Sticker.isVisible) {
                    viewBinding.bottomInterlayer4Sticker.slideOut {}
                }
                viewBinding.previewControlDismissView.isGone = true
            }
        }
    }

    fun showStickerFragment(intent: StickerIntent? = null) {
        // An existing StickerFragment is reused as is, so a later intent is not passed to it.
        if (childFragmentManager.findFragmentByTag(StickerFragment::class.java.name) == null) {
            val fragment = if (intent != null) StickerFragment(intent) else StickerFragment()
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(
                ViewIds.stickerContainer, fragment, StickerFragment::class.java.name
            )
            transaction.commit()
        }

        // The dismiss overlay is made visible only when slideIn reports false.
        viewBinding.bottomInterlayer4Sticker.slideIn { result ->
            if (!result) {
                viewBinding.previewControlDismissView.isVisible = true
            }
        }
    }

    private val photoCallback = object : PhotoController.PhotoCallback {
        override fun onImageCaptured(image: Bitmap) {
            // A detached fragment has no context, and the captured image is then dropped.
            val contentResolver = context?.contentResolver ?: return
            // The save callback receives a pair that is destructured into the uri and file path.
            MediaStorage.saveBitmap(contentResolver, image, 0) { (uri, filePath) ->
                if (uri == null || !isAdded) return@saveBitmap
                // A true return means uiCallback handled the saved image, so no preview is shown
                // here.
                if (uiCallback.onImageSaved(
                        requireContext(), parentFragmentManager, uri, filePath, false
                    )
                ) return@saveBitmap
                try {
                    // Starts loading the saved image into Glide's cache ahead of the preview
                    // fragment.
                    Glide.with(requireContext()).asBitmap().load(uri).preload()
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.add(ViewIds.resultContainer, EditorPreviewFragment(uri, 1))
                    // Allows state loss because the save can finish after the fragment's state has
                    // been saved.
                    transaction.commitAllowingStateLoss()
                } catch (e: IllegalArgumentException) {
                }
            }
        }

        override fun getImagePath(): String {
            // Non-null whenever this callback is attached, because of the check in onCreate.
            return imagePath!!
        }

        override fun getPreviewView(): GLSurfaceView {
            return viewBinding.previewView
        }
    }

    /**
     * Always enabled. The first press closes an open sticker panel, and otherwise the exit ad runs
     * and the activity finishes.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewBinding.bottomInterlayer4Sticker.isVisible) {
                // Hides the dismiss overlay only when slideOut reports false.
                viewBinding.bottomInterlayer4Sticker.slideOut { result ->
                    if (!result) {
                        viewBinding.previewControlDismissView.isGone = true
                    }
                }
            } else {
                activity?.also { act ->
                    inAppBillingAndAdsManager.showExitAd(act) { act.finish() }
                }
            }
        }

    }

    /**
     * Returns the producer's extras when both the producer and its result exist, otherwise the
     * host activity's default creation extras.
     */
    internal class ActivityCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            return this.fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    /**
     * Behaves the same as ActivityCreationExtras.
     */
    internal class ActivityCreationExtrasFallback(private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            return this.fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

    /**
     * Supplies the host activity's default ViewModel factory; requireActivity throws if the
     * fragment is not attached.
     */
    internal class ActivityViewModelFactory(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            return this.fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Behaves the same as ActivityViewModelFactory.
     */
    internal class ActivityViewModelFactoryFallback(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            return this.fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Resolves the activity's ViewModelStore when invoked, not when constructed.
     */
    internal class ActivityViewModelStore(private val fragment: Fragment) : Function0<androidx.lifecycle.ViewModelStore> {
        override fun invoke(): androidx.lifecycle.ViewModelStore {
            return this.fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Behaves the same as ActivityViewModelStore.
     */
    internal class ActivityViewModelStoreOwner(private val fragment: Fragment) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return this.fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Tries the producer first, then the owner's default extras if the owner provides a default
     * factory, and finally falls back to empty extras. Invoking it forces the owner Lazy.
     */
    internal class BackStackEntryCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelCreationExtras
                }
            }
            // Owner provides no default extras
            return CreationExtras.Empty
        }
    }

    /**
     * Behaves the same as BackStackEntryCreationExtras.
     */
    internal class BackStackEntryExtrasFallback(private val extrasProducer: Function0<CreationExtras>?, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
        override fun invoke(): CreationExtras {
            this.extrasProducer?.invoke()?.let {
                return it
            }
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelCreationExtras
                }
            }
            // Owner provides no default extras
            return CreationExtras.Empty
        }
    }

    /**
     * Prefers the owner's default factory, and otherwise uses this fragment's own default factory.
     */
    internal class BackStackEntryFactory(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelProviderFactory
                }
            }
            return this.fragment.defaultViewModelProviderFactory
        }
    }

    /**
     * Forces the owner Lazy and returns that owner's store.
     */
    internal class BackStackEntryStore(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelStore> {
        override fun invoke(): androidx.lifecycle.ViewModelStore {
            return this.ownerLazy.value.viewModelStore
        }
    }

    /**
     * Behaves the same as BackStackEntryStore.
     */
    internal class BackStackEntryStoreOwner(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return this.ownerLazy.value.viewModelStore
        }
    }

    /**
     * Always returns the fragment it was built with.
     */
    internal class FragmentSelf(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment {
            return this.fragment
        }
    }

    /**
     * Behaves the same as FragmentSelf.
     */
    internal class FragmentSupplier(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment {
            return this.fragment
        }
    }

    internal class IntentActionHandler(
        private val intent: UserIntent,
        private val fragment: MakeupEditorFragment
    ) : Function0<Unit> {

        // Applies the intent's preset when a position is given, otherwise switches to the matching tab
        override fun invoke() {
            // Skin and Shape intents with a position go through applyUserIntent, which waits for
            // the resumed state. Every other branch acts immediately on the current view.
            when (intent) {
                is StickerIntent -> fragment.showStickerFragment(intent)
                is FilterIntent -> fragment.applyFilterIntent(intent)
                is SkinIntent -> {
                    if (intent.position > -1) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.applyUserIntent(intent)
                        }
                    } else {
                        fragment.viewBinding.tabLayout.getTabAt(4)?.let {
                            fragment.viewBinding.tabLayout.selectTab(it)
                        }
                    }
                }
                is LookIntent -> fragment.applyLookIntent(intent)
                is MakeupIntent -> {
                    fragment.viewBinding.tabLayout.getTabAt(1)?.let {
                        fragment.viewBinding.tabLayout.selectTab(it)
                    }
                }
                is ShapeIntent -> {
                    if (intent.position > -1) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.applyUserIntent(intent)
                        }
                    } else {
                        fragment.viewBinding.tabLayout.getTabAt(3)?.let {
                            fragment.viewBinding.tabLayout.selectTab(it)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns whatever the producer gives; the cast to ViewModelStoreOwner matches the declared
     * type.
     */
    internal class OwnerCast(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner {
            return this.ownerProducer.invoke() as ViewModelStoreOwner
        }
    }

    /**
     * Uses the same resolution as BackStackEntryFactory: the owner's default factory if available,
     * otherwise the fragment's.
     */
    internal class ParentViewModelFactory(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
        override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
            this.ownerLazy.value.let {
                if (it is HasDefaultViewModelProviderFactory) {
                    return it.defaultViewModelProviderFactory
                }
            }
            return this.fragment.defaultViewModelProviderFactory
        }
    }

    /**
     * Behaves the same as OwnerCast.
     */
    internal class StoreOwnerCast(private val storeOwnerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
        override fun invoke(): ViewModelStoreOwner {
            return this.storeOwnerProducer.invoke() as ViewModelStoreOwner
        }
    }

    companion object {

        /**
         * Keys are tab positions, and they must stay aligned with tabIds and with the
         * position-to-EditorTab mapping in onTabSelected.
         */
        private val tabFragments = mapOf<Int, Class<out Fragment>>(
            0 to LookFragment::class.java,
            1 to MakeupFragment::class.java,
            2 to FilterFragment::class.java,
            3 to ShapeFragment::class.java,
            4 to SkinFragment::class.java
        )

        /**
         * Tab icons in display order; each index is the tab position used throughout the fragment.
         */
        private val tabIds = arrayOf(
            TabIds.look, TabIds.makeup, TabIds.filter,
            TabIds.shape, TabIds.skin
        )
    }
}
