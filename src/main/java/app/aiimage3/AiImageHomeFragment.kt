/*
 * Shows a home screen of AI image tools above a list of image categories, and sends each tap to a
 * detail, browse, history or subscribe screen. The shared sync view model drives the loading
 * spinner and the retry text. Its category list, minus the excluded title keys, feeds the adapter.
 * The inpaint entry goes through a module manager: installing the module or restarting the app
 * comes first. A picked image is then sent to the inpaint screen with request code 1001, and the
 * result path is saved through MediaStorage and shown in an export-result dialog. The user-role
 * flow decides which points icon and balance the badge shows.
 */
package app.aiimage3

import app.account.UserRoleViewModel
import adapter.CategoryAdapter
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.billing.SubscriptionManager
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.feature.browse.AiImageBrowseActivity
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity
import com.faceunity.camera8.view.subscribe.SubscribeActivity
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import core.R as CoreR
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.CoordinatorListBinding
import app.export.progress.ExportProgressDialog
import feature.R
import app.loader.InpaintModuleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.media.types.ImageType
import picker.MediaPickContract
import app.media2.MediaStorage
import app.injection.AiEntryFragment
import app.injection.SyncUiState
import app.injection.SyncViewModel
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint
class AiImageHomeFragment : AiEntryFragment(), View.OnClickListener {

    companion object

    /**
     * Set in onCreateView and read by every click handler and collector; touching it before the
     * view is inflated throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: CoordinatorListBinding

    val aiImageViewModel: SyncViewModel by viewModels()

    @Inject
    lateinit var inAppBillingAndAdsManager: SubscriptionManager

    /**
     * Built on first use, so requireContext() runs only once the fragment is attached. The same
     * instance builds the inpaint intent, reads its result path, and handles module install and
     * app restart.
     */
    val imageLoader by lazy {
        InpaintModuleManager(requireContext())
    }

    private val userRoleViewModel: UserRoleViewModel by viewModels()

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment reaches STARTED.
     */
    private val pickImageLauncher = registerForActivityResult(MediaPickContract()) { result ->
        onMediaSelected(result)
    }

    /**
     * Only the first picked item is used, and an empty selection does nothing. Request code 1001
     * ties this launch to the branch in onActivityResult.
     */
    private fun onMediaSelected(result: Pair<*, List<MediaItem>>) {
        result.second.firstOrNull()?.let { item ->
            val intent = imageLoader.createInpaintIntent(item.path)
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * Called from the save callback with the saved copy's uri and path. The inpaint output at path
     * is only marked for deletion at JVM exit, and the dialog leaves the hosting activity open.
     */
    private fun onImageImported(path: String, it: Pair<Uri?, String?>) {
        CoroutineScope(Dispatchers.IO).launch {
            File(path).deleteOnExit()
        }
        ExportProgressDialog.showExportResult(
            fragmentManager = parentFragmentManager,
            filePath = it.second,
            fileUri = it.first,
            mimeType = "image/*",
            platformType = ImageType.IMAGE,
            finishEditorActivity = false
        )
    }

    /**
     * Positive button of the restart dialog. The dialog and button arguments are ignored and the
     * app is restarted through the module manager.
     */
    private fun onSubscribeDialogPositive(dialog: DialogInterface?, which: Int) {
        imageLoader.restartApp()
    }

    /**
     * Success callback of installModule: it hides the install spinner and opens the picker at once
     * with default options.
     */
    private fun onInpaintSelectorReady() {
        viewBinding.progressBarSecondary.isVisible = false
        val options = SelectorOption.Builder().build()
        pickImageLauncher.launch(options)
    }

    /**
     * The exception is not shown to the user; only the spinner is hidden, so the entry can be
     * tapped again.
     */
    private fun onInpaintError(it: Exception) {
        viewBinding.progressBarSecondary.isVisible = false
    }

    @Inject
    lateinit var aiImageCallback: AiImageCallback

    /**
     * Only request 1001 with RESULT_OK is handled, and a null result path from the manager skips
     * the save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                imageLoader.getResultImagePath(data)?.let { path ->
                    val context = requireContext()
                    // The callback receives a Pair of the saved Uri and path, both nullable, which
                    // onImageImported passes on to the dialog.
                    MediaStorage.saveCachedFile(
                        context.contentResolver,
                        path,
                        false
                    ) {
                        onImageImported(path, it)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The entries are the list layout's views: sections 1-4 enhance, super resolution, beauty
        // and inpaint, its title text the refresh button, its subtitle text the points badge.
        when (v.id) {
            // Sections 1 to 3 open the detail screen in Enhance mode, each with its own enhance
            // type and localized title.
            R.id.section1 -> AiImageDetailActivity.start(
                requireContext(),
                DetailEntryMode.Enhance(
                    EnhanceType.ENHANCE,
                    getString(CoreR.string.enhance)
                )
            )

            R.id.section2 -> AiImageDetailActivity.start(
                requireContext(),
                DetailEntryMode.Enhance(
                    EnhanceType.SUPER_RESOLUTION,
                    getString(CoreR.string.super_resolution)
                )
            )

            R.id.section3 -> AiImageDetailActivity.start(
                requireContext(),
                DetailEntryMode.Enhance(
                    EnhanceType.BEAUTY,
                    getString(CoreR.string.beauty)
                )
            )

            // There are three cases. If the module is installed and its libraries are loaded, the
            // picker opens. If it is installed but the libraries are not loaded, a restart is
            // offered. If isInstalled() is false, an install starts behind a spinner. When
            // isModuleInstalled() is false but isInstalled() is true, the tap does nothing.
            R.id.section4 -> {
                if (imageLoader.isModuleInstalled()) {
                    if (imageLoader.areLibrariesLoaded()) {
                        val options = SelectorOption.Builder().build()

                        pickImageLauncher.launch(options)
                    } else {
                        AlertDialog.Builder(requireContext())
                            .setMessage(getString(R.string.inpaint_restart_message))
                            .setPositiveButton(
                                getString(R.string.inpaint_restart),
                                this::onSubscribeDialogPositive
                            )
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show()
                    }
                } else if (!imageLoader.isInstalled()) {
                    // 模型未安装
                    viewBinding.progressBarSecondary.isVisible = true
                    imageLoader.installModule(
                        this::onInpaintSelectorReady,
                        this::onInpaintError
                    )
                }
            }

            // The title text acts as a retry button: it hides itself and reruns the sync, whose
            // state flow then shows the spinner or the text again.
            R.id.titleText -> {
                viewBinding.titleText.isVisible = false
                aiImageViewModel.runSync()
            }

            R.id.subtitleText -> {
                SubscribeActivity.start(requireContext(), true)
            }
        }
    }

    private lateinit var categoryAdapter: CategoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned root itself.
        return CoordinatorListBinding.inflate(inflater, container, false).also {
            viewBinding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any toolbar menu item opens history, and returning true marks the click as handled.
        viewBinding.toolbar.setOnMenuItemClickListener {
            AiImageHistoryActivity.launch(requireContext())
            return@setOnMenuItemClickListener true
        }

        // Image taps open detail in CategoryImage mode with the category id, image id and
        // localized title. Category taps open the browse screen for that category id.
        categoryAdapter = CategoryAdapter(
            context = requireContext(),
            requestManager = Glide.with(this),
            resourcesUrl = aiImageCallback.resourcesUrl,
            cellCount = 0,
            onImageClick = { categoryId, image ->
                AiImageDetailActivity.start(
                    requireContext(),
                    DetailEntryMode.CategoryImage(
                        categoryId = categoryId,
                        imageId = image.id,
                        title = image.localizedTitle
                    )
                )
            },
            onCategoryClick = { category ->
                AiImageBrowseActivity.start(requireContext(), category.id)
            }
        )

        resources.getDimensionPixelOffset(CoreR.dimen.content_padding)
        val contentSpace = resources.getDimensionPixelOffset(CoreR.dimen.content_space)
        // Each row gets only a bottom gap of content_space pixels and no side or top offset. For
        // example, with content_space at 16px, rows sit 16px apart and stay flush at the edges.
        viewBinding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = 0
                outRect.top = 0
                outRect.right = 0
                outRect.bottom = contentSpace
            }
        })
        viewBinding.recyclerView.adapter = categoryAdapter
        viewBinding.section2.setOnClickListener(this)
        viewBinding.section3.setOnClickListener(this)
        viewBinding.section5.setOnClickListener(this)
        viewBinding.section1.setOnClickListener(this)
        viewBinding.section4.setOnClickListener(this)

        viewBinding.titleText.setOnClickListener(this)
        viewBinding.subtitleText.setOnClickListener(this)

        observeViewModels()

        // Pads the root's top by the system-bar inset so content clears the status bar. The insets
        // are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { root, insets ->
            root.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
            insets
        }
    }

    /**
     * Starts three collectors in the view lifecycle scope, so they are cancelled when the view is
     * destroyed. flowWithLifecycle pauses collection below its minimum state.
     */
    fun observeViewModels() {
        viewLifecycleOwner.lifecycleScope.launch {
            aiImageViewModel.scope
                .flowWithLifecycle(lifecycle)
                .collect {
                    // Idle shows the spinner, Error shows the retry text, and Success hides both.
                    // Any other state leaves the views as they are.
                    when (it) {
                        is SyncUiState.Idle -> {
                            viewBinding.progressBar.isVisible = true
                            viewBinding.titleText.isVisible = false
                        }

                        is SyncUiState.Error -> {
                            viewBinding.progressBar.isVisible = false
                            viewBinding.titleText.isVisible = true
                        }

                        is SyncUiState.Success -> {
                            viewBinding.progressBar.isVisible = false
                            viewBinding.titleText.isVisible = false
                        }

                        else -> Unit
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Read once when this collector starts. Categories whose titleKey is in this set are
            // dropped before reaching the adapter.
            val excludedCategoryTitleKeys = aiImageCallback.excludedCategoryKeys
            aiImageViewModel.statusFlow
                .map {
                    it.filter {
                        !excludedCategoryTitleKeys.contains(it.category.titleKey)
                    }
                }
                .flowWithLifecycle(lifecycle)
                .collect {
                    // A non-empty list hides the retry text even if the last sync failed, since
                    // there is content to show.
                    if (it.isNotEmpty() && viewBinding.titleText.isVisible) {
                        viewBinding.titleText.isVisible = false
                    }
                    categoryAdapter.submitList(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Mapped to a pair of logged-in and points, where an empty user id counts as logged
            // out. This collector runs from CREATED rather than the default STARTED.
            userRoleViewModel.userRole
                .map { Pair(it.userId.isNotEmpty(), it.points) }
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { (loggedIn, points) ->
                    if (loggedIn) {
                        val drawable = AppCompatResources.getDrawable(
                            requireContext(),
                            CoreR.drawable.ic_user_points
                        )
                        // If the drawable cannot be resolved, the badge keeps its previous icon
                        // but its text still updates.
                        if (drawable != null) {
                            // setCompoundDrawables draws nothing without explicit bounds, so the
                            // icon is sized to a square of points_icon_size.
                            val size = resources.getDimensionPixelSize(R.dimen.points_icon_size)
                            drawable.setBounds(0, 0, size, size)
                            viewBinding.subtitleText.setCompoundDrawables(
                                drawable,
                                null,
                                null,
                                null
                            )
                        }
                        // Logged-in users see the points carried by their role.
                        viewBinding.subtitleText.text = points.toString()
                    } else {
                        // Logged-out users get a different icon, and the balance comes from the
                        // subscription manager instead of the role.
                        val drawable = AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_points
                        )
                        if (drawable != null) {
                            val size = resources.getDimensionPixelSize(R.dimen.points_icon_size)
                            drawable.setBounds(0, 0, size, size)
                            viewBinding.subtitleText.setCompoundDrawables(
                                drawable,
                                null,
                                null,
                                null
                            )
                        }
                        viewBinding.subtitleText.text =
                            inAppBillingAndAdsManager.getPointsBalance().toString()
                    }
                }
        }
    }
}
