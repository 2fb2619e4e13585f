package app.home

import Pc.d_2
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.billing.SubscriptionManager
import app.callback.FuCallback
import app.callback.ViewIds
import app.viewmodel.BeautyViewModel
import kit.AiKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prop.Filter2
import renderer.MediaRenderer
import yd.PhotoEditBinding

/**
 * The camera's photo edit screen (in FuEditActivity): the photo given by its arguments key_media_uri
 * and/or key_media_file_path, drawn by the render SDK's photo renderer with the effects of its
 * BeautyViewModel (hint on a sticker, background presets, compare flag), an option group (effects or
 * the original) and save: after the purchase gate, the rendered picture goes into the gallery and the
 * result preview (EditPreview: share, full view, confirm → the host's gallery) opens on it. With the
 * original chosen, the photo already in the gallery (key_media_uri) is the result.
 */
class PhotoEditFragment : HiltPreviewFragmentBase() {
    lateinit var fuCallback: FuCallback
    lateinit var billingManager: SubscriptionManager
    lateinit var binding: PhotoEditBinding

    val editViewModel: BeautyViewModel by viewModels()
    var imageRenderer: MediaRenderer? = null
    /** A photo has no video renderer; the flag goes to it only while one exists. */
    var videoRenderer: MediaRenderer? = null
    /** The renderer that takes the background presets: the photo's. */
    var cameraCapture: MediaRenderer? = null
    var currentProp: Filter2? = null
    var processorType = d_2.FUAITYPE_FACEPROCESSOR
    var presetName: String? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val hideRunnable: () -> Unit = { binding.hintText.visibility = View.GONE }
    var chooseDialog: Dialog? = null
    /** 0: the result is an image (EditPreview's share type). */
    val editMimeType = 0
    val trackingManager: AiKit get() = AiKit.getInstance()

    private var sourceUri: Uri? = null
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PhotoEditBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        sourceUri = BundleCompat.getParcelable(args, "key_media_uri", Uri::class.java)
        val photo = loadPhoto(args.getString("key_media_file_path"))
        if (photo == null) {
            lifecycleScope.launch { ShowToastCoroutine() }
            requireActivity().finish()
            return
        }
        imageRenderer = MediaRenderer(binding.photoView, photo)
        cameraCapture = imageRenderer
        binding.resultView.attachHost(requireActivity(), resultLauncher)
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { StartImageModeCoroutine() }
        scope.launch { CollectStatesCoroutine(binding) }
        scope.launch { editViewModel.loading.collect(EditLayoutVisibilityCollector(this@PhotoEditFragment)) }
        binding.optionGroup.setOnCheckedChangeListener { _, checkedId ->
            editViewModel.postBooleanState(checkedId == ViewIds.defaultOption)
        }
        LaunchDelayedCheckRunnable(this).invoke()
        binding.saveButton.setOnClickListener { billingManager.launchPurchase(requireActivity(), ::save) }
    }

    override fun onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun loadPhoto(path: String?): Bitmap? {
        path?.let { BitmapFactory.decodeFile(it) }?.let { return it }
        val uri = sourceUri ?: return null
        return runCatching {
            requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }

    private fun save() {
        val renderer = imageRenderer ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val source = sourceUri
            if (!renderer.renderEnabled && source != null) {
                ShowOverlayCoroutine()
                UpdateStatusCoroutine(source.toString())
            } else {
                HideOverlayCoroutine()
                editViewModel.emitLoading(true)
                withContext(Dispatchers.IO) { RecognizeBitmapCoroutine(renderer.snapshot()) }
                editViewModel.emitLoading(false)
            }
            // The cover stays only while the result is made.
            binding.overlayView.visibility = View.GONE
        }
    }
}
