package com.faceunity.fu_ui.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.billing.SubscriptionManager
import app.callback.FuCallback
import app.callback.FuSdkConfigurator
import app.media2.MediaManager
import app.viewmodel.CameraViewModel
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.sticker.ui2.CameraStickerFragment
import app.filter2.CameraFilterFragment
import beauty.ui.CameraBeautyFragment
import makeup.ui.CameraMakeupFragment
import app.viewmodel.StickerViewModel
import app.home.HiltFragmentBase
import app.sticker2.MakeupSdkHolder
import com.faceunity.fu_ui.entity.FuRenderRepository
import com.faceunity.fu_ui.view.viewmodels.ViewModelHolder
import com.faceunity.fu_ui.widget.camera.CameraBottomView
import com.faceunity.fu_ui.widget.camera.CameraFocusView
import com.fenvaro.assemble.R

/**
 * The camera screen, start destination of the camera home's navigation host (nav_camera). Its
 * dependencies come through HiltFragmentBase's injector; it starts the render SDK it draws with, whose
 * face-beauty and makeup effects the injected applier has bound. Its views share the activity's
 * ViewModelHolder (focus requests). Its bottom bar takes the host hooks and billing manager; the mode
 * picked there goes to the CameraViewModel, and its export button opens the host's gallery. The
 * CameraViewModel is also the camera's BeautyViewModel: it gets a render repository over the applier.
 * It hosts the sticker panel (app/sticker/ui2), whose pages share this fragment's StickerViewModel, and
 * the filter (app/filter2), beauty (beauty/ui) and makeup (makeup/ui) panels over the CameraViewModel.
 */
class CameraFragment : HiltFragmentBase() {
    lateinit var makeupSdkHolder: MakeupSdkHolder
    lateinit var fuCallback: FuCallback
    lateinit var inAppBillingAndAdsManager: SubscriptionManager
    private val holder: ViewModelHolder by activityViewModels()
    private val cameraViewModel: CameraViewModel by activityViewModels()
    /** The sticker panel's effects, shared by its pages (they find it on this fragment). */
    private val stickerViewModel: StickerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FuSdkConfigurator.initialize(requireContext().applicationContext)
        MediaManager.init(requireContext())
        // The camera's view model puts its panels' effects on through the injected applier.
        cameraViewModel.fuCallback = fuCallback
        cameraViewModel.fuRenderRepository = FuRenderRepository(makeupSdkHolder.makeupSdkController)
        // The sticker panel's picks go to the same render repository.
        stickerViewModel.fuCallback = fuCallback
        stickerViewModel.fuRenderRepository = cameraViewModel.fuRenderRepository
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.camera_sticker_panel, CameraStickerFragment())
                .add(R.id.camera_filter_panel, CameraFilterFragment())
                .add(R.id.camera_beauty_panel, CameraBeautyFragment())
                .add(R.id.camera_makeup_panel, CameraMakeupFragment()).commit()
        }
        // The focus view starts following focus requests once it has been laid out.
        view.findViewById<CameraFocusView>(R.id.camera_focus_view).apply {
            viewMode = holder
            pendingLoad = true
        }
        view.findViewById<CameraBottomView>(R.id.camera_bottom_view).apply {
            fuCallback = this@CameraFragment.fuCallback
            inAppBillingAndAdsManager = this@CameraFragment.inAppBillingAndAdsManager
            onBottomViewListener = object : CameraBottomView.BottomViewListener {
                override fun onModeChanged(mode: Int) = cameraViewModel.setMode(mode)

                override fun onExport(uri: Uri?) {
                    activity?.let { fuCallback.openGallery(it) }
                }
            }
            attachViewModel(cameraViewModel, activity)
        }
    }
}
