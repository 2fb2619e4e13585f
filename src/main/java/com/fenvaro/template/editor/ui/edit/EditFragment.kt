package com.fenvaro.template.editor.ui.edit

import res.IdRes
import res.StringRes
import databinding.TemplateEditBinding
import events.ExportFinishedEvent
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.audio.ProgressDialog
import utils.FloatBtnUtil
import utils.VideoPathUtil
import app.media.util.hideKeyboard
import app.media.util.replaceChildFragment
import app.media.util.showKeyboard
import ads.BillingProvider
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.template.editor.data.TemplateModel
import editor.panel.MainPanelFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.Analytics

class EditFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the host activity, so every fragment in that activity shares this instance and its
     * template, surface and export state.
     */
    private val viewModel: TemplateEditFragment by activityViewModels()
    /**
     * Set in onCreateView and never cleared here.
     */
    private var binding: TemplateEditBinding? = null
    private lateinit var mTemplateModel: TemplateModel
    private lateinit var mMainPanelFragment : MainPanelFragment
    private lateinit var mFloatBtnUtil : FloatBtnUtil

    companion object {
        fun newInstance() = EditFragment()
    }

    /**
     * Throws a NullPointerException if called before onCreateView has set the binding.
     */
    private fun getBinding() = binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFloatBtnUtil = FloatBtnUtil(requireActivity())
        // The callback is registered with this fragment as lifecycle owner, so it is removed when
        // the fragment is destroyed. A back press first closes the open text input; only when the
        // input is hidden does it close the editor and finish the activity.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isEditPanelVisible()) {
                    mFloatBtnUtil.hide()
                    getBinding().layoutTextInput.visibility = View.GONE
                    getBinding().edtText.setText("")
                    // Stays enabled so the next back press reaches this callback again and can
                    // close the editor.
                    isEnabled = true
                } else {
                    viewModel.closeEditor()
                    activity?.finish()
                    // Disabled once the activity is finishing, so later back presses are not
                    // handled here.
                    isEnabled = false
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = TemplateEditBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(getBinding()) {
            btnExport.setOnClickListener(this@EditFragment)
            btnClose.setOnClickListener(this@EditFragment)
            tvAddText.setOnClickListener(this@EditFragment)
            btnConfirm.setOnClickListener(this@EditFragment)
        }
        // Binds the surface first, then sizes it to the template.
        viewModel.bindSurface(getBinding().surfaceView)

        // The template must already be loaded into the shared view model; the !! throws if it is
        // null.
        mTemplateModel = viewModel.template!!
        with(getBinding().surfaceView) {
            setSurfaceSize(mTemplateModel.width, mTemplateModel.height)
        }

        mMainPanelFragment = MainPanelFragment.create()
        // Hosts the main panel inside panelContainer, tagged with its class name; submitText and
        // onActivityResult call into this instance later.
        replaceChildFragment(mMainPanelFragment, IdRes.panelContainer, MainPanelFragment::class.java.simpleName, false)
        scheduleViewModelNotify()
    }

    fun scheduleViewModelNotify() {
        // Runs on the main thread through the surface view's message queue, half a second after
        // the view is set up.
        getBinding().surfaceView.postDelayed({
            viewModel.notifyChanged()
        }, 500)
    }

    /**
     * Example: a coverUrl of "a/b/cover.jpg" is cut to "a/b", then to "b". The cover URL must
     * contain at least one "/", or the first substring call throws.
     */
    private fun logTemplateExport() {
        // The template name is the name of the folder holding the cover image
        val path = mTemplateModel.coverUrl
        var name = path.substring(0, path.lastIndexOf("/"))
        name = name.substring(name.lastIndexOf("/") + 1)
        Analytics.logEvent(requireActivity(), "template_export", Pair("template_name", name))
    }

    private fun onMediaScanned(fragment: EditFragment, path: String?, uri: Uri?) {
        // Routes the event through the button's message queue, so it is posted on the main thread
        // whatever thread delivers the scan result.
        fragment.getBinding().btnExport.post {
            postExportEvent()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.btnClose -> {
                viewModel.closeEditor()
                activity?.finish()
            }

            IdRes.btnExport -> { //导出
                val progressDialog = ProgressDialog(requireContext())
                // The dialog can't be dismissed by the user. The back key instead asks the view
                // model to cancel and shows a "canceling" tip, and the dialog closes in
                // onCompositeCancel. Other keys are passed on.
                progressDialog.setCancelable(false)
                progressDialog.setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.setTips(getString(StringRes.canceling))
                        viewModel.cancelExport()
                        return@setOnKeyListener true
                    }
                    false
                }
                progressDialog.show()
                progressDialog.setTips(getString(StringRes.exporting))
                // Keeps the screen awake while exporting. Each of the completed, cancel and error
                // callbacks clears it again.
                getBinding().btnExport.keepScreenOn = true
                // Each of the callbacks below uses this output path: it is scanned on success and
                // deleted on cancel or error.
                val path = VideoPathUtil.createVideoPath()
                viewModel.export(path, object : CompositeCallback {
                    override fun onCompositeStart() {

                    }

                    override fun onCompositeProgress(progress: Int) {
                        progressDialog.setProgress(progress)
                    }

                    // On success, the dialog is dismissed and the export is logged. The new file
                    // is then handed to the media scanner, and the finished event is posted once
                    // the scan reports back.
                    override fun onCompositeCompleted() {
                        progressDialog.dismiss()
                        getBinding().btnExport.keepScreenOn = false
                        // Skipped when the fragment is no longer attached, so no logging, scan or
                        // event happens then.
                        activity?.let { act ->
                            logTemplateExport()
                            MediaScannerConnection.scanFile(
                                act,
                                arrayOf(path),
                                null
                            ) { scannedPath, uri ->
                                onMediaScanned(this@EditFragment, scannedPath, uri)
                            }
                        }
                    }

                    override fun onCompositeCancel() {
                        progressDialog.dismiss()
                        getBinding().btnExport.keepScreenOn = false
                        // Deletes the partial file on the IO dispatcher, off the main thread. The
                        // job is tied to this fragment's lifecycle.
                        lifecycleScope.launch(Dispatchers.IO) {
                            File(path).delete()
                        }
                    }

                    override fun onCompositeError(msg: String) {
                        progressDialog.dismiss()
                        getBinding().btnExport.keepScreenOn = false
                        activity?.let { act ->
                            Toast.makeText(act, StringRes.exportFailed, Toast.LENGTH_SHORT)
                                .show()
                        }
                        lifecycleScope.launch(Dispatchers.IO) {
                            File(path).delete()
                        }
                    }
                })
            }

            IdRes.tvAddText -> {
                viewModel.addText()
            }

            IdRes.btnConfirm -> {
                submitText()
            }
        }
    }

    /**
     * Broadcasts completion on the default EventBus to whatever subscribers are registered.
     */
    fun postExportEvent() {
        EventBus.getDefault().post(ExportFinishedEvent())
    }

    fun submitText() {
        // Hands the typed text to the main panel's selected text item before the field is cleared
        // below.
        mMainPanelFragment.updateSelectedText(getBinding().edtText.text.toString())
        hideKeyboard(getBinding().edtText)
        getBinding().edtText.setText("")
        getBinding().layoutTextInput.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the child panel can handle requests it started.
        mMainPanelFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This visibility is the state that the back-press callback branches on.
     */
    fun isEditPanelVisible() = getBinding().layoutTextInput.visibility == View.VISIBLE

    fun openTextEditor(text: String) {
        // Shows the floating button alongside the input layout. The back press or onDestroyView
        // hides it.
        mFloatBtnUtil.show(getBinding().root, getBinding().layoutTextInput)
        getBinding().layoutTextInput.visibility = View.VISIBLE
        getBinding().edtText.run {
            setText(text)
            // Puts the cursor after the prefilled text before the keyboard opens.
            setSelection(text.length)
            this@EditFragment.showKeyboard(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFloatBtnUtil.hide()
        activity?.let {
            // Rebinds the banner into this view's bannerLayout, only when a billing holder and its
            // client exist and the fragment is still attached.
            BillingProvider.getHolder()?.getClient()?.bindBanner(it, getBinding().bannerLayout)
        }
    }
}
