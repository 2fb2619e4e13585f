/*
 * Shows export progress in a dialog fragment and, once a result arrives, switches to a preview of
 * the exported file with share targets. Its starting state comes from the fragment arguments set
 * by the companion show methods. After that it changes through events collected from the
 * activity-scoped HistoryViewModel: progress updates the percentage text, a result fills in the
 * file details and enables sharing, and cancel or finish events close the dialog. The exporting
 * flag decides whether back presses and the action button ask to cancel or to finish, and every
 * dismiss() call here also resets the view model's progress.
 */
package app.export.progress

import android.app.Dialog
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import ads.AdsServiceProvider
import app.export.databinding.DialogExportProgressBinding
import app.export.share.ShareHelper
import app.media.types.HistoryViewModel
import app.media.types.ImageType
import app.media.types.R
import app.media.types.UiEvent
import app.share.SharePlatform
import com.bumptech.glide.Glide
import com.fenvaro.ads.proxy.AdsService
import com.fenvaro.editor.export.ui.preview.PreviewActivity
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class ExportProgressDialog : DialogFragment(), View.OnClickListener {
    /**
     * Scoped to the activity, so the dialog reads the same export events and progress that the
     * hosting screen drives, and it survives the dialog being dismissed.
     */
    private val viewModel by viewModels<HistoryViewModel>({ requireActivity() })
    /**
     * Kept so the cancel confirmation can be closed when the export ends or is cancelled while the
     * confirmation is still open.
     */
    private var alertDialog: AlertDialog? = null
    private var filePath: String? = null
    private var fileUri: Uri? = null
    private var mimeType: String? = null
    private var platform: ImageType = ImageType.ALL
    private lateinit var binding: DialogExportProgressBinding

    private val adsService: AdsService? = AdsServiceProvider.getAdsService()
    /**
     * Starts true unless the "exporting" argument says otherwise. Cancelling or receiving a result
     * clears it, which changes what back and the action button do.
     */
    private var exporting = true
    private var resumeEditVisible = true

    /**
     * Registered in onCreateDialog and always enabled, so this callback takes every back press on
     * the dialog.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Has side effects as well as returning a value: it dismisses when not exporting
            // (returns false), and otherwise may show the confirmation (returns true).
            val cancelling = onCancelRequested()
            // 导出已完成时弹窗已被关闭，直接走结束流程，不再弹取消确认
            if (!exporting && !cancelling) {
                onFinishRequested()
            }
        }

    }

    /**
     * The list is disabled while exporting, so early taps are ignored. All three file fields must
     * be set, which only happens after a result.
     */
    private fun onItemAction(it: SharePlatform) {
        if (!binding.recyclerView.isEnabled) return
        if (fileUri == null || filePath == null || mimeType == null) return
        // A null package means a generic share chooser. An empty package means sharing with a text
        // line built from this app's label and package name. Any other value sends the share
        // straight to that app.
        if (it.packageName == null) {
            ShareHelper.shareMedia(requireContext(), fileUri!!, mimeType!!)
            return
        }
        if (TextUtils.isEmpty(it.packageName)) {
            val name = File(filePath!!).name
            val content = String.format(
                requireContext().getString(R.string.fenvaro_home_share_media), requireContext().applicationInfo.loadLabel(
                    requireContext().packageManager
                ).toString(), requireContext().applicationInfo.packageName
            )
            ShareHelper.shareMediaWithText(requireContext(), fileUri!!, name, content, mimeType!!)
        } else {
            ShareHelper.shareToApp(requireContext(), fileUri!!, it.title, it.packageName, mimeType!!)
        }
    }

    private fun observeState() {
        // repeatOnLifecycle(CREATED) runs both collectors while the view lifecycle is at least
        // CREATED. It cancels them when the view is destroyed and restarts them for a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.uiEvents.collect { event ->
                        when (event) {
                            is UiEvent.Progress -> updateProgressText(event.progress)
                            is UiEvent.Result -> showExportedFile(
                                event.path,
                                event.uri,
                                event.mimeType
                            )
                            is UiEvent.Cancel -> cancelExport()
                        }
                    }
                }
                // Any finish event switches the dialog to its cancelled look and closes it after a
                // delay.
                launch {
                    viewModel.finishEvents.collect { showCancelState() }
                }
            }
        }
    }

    /**
     * While exporting, only the ALL platform gets a confirmation dialog. For other platforms
     * nothing is shown, yet it still returns true, so a back press does nothing.
     */
    private fun onCancelRequested(): Boolean {
        if (!exporting) {
            dismiss()
            return false
        }

        if (platform == ImageType.ALL) {
            alertDialog = AlertDialog.Builder(requireContext(), R.style.Fenvaro_Dialog)
                .setTitle(R.string.fenvaro_home_cancel_export)
                .setMessage(R.string.fenvaro_home_cancel_export_message)
                .setPositiveButton(R.string.fenvaro_home_cancel_export_ok) { _, _ ->
                    viewModel.cancelExport()
                    dismiss()
                }.setNegativeButton(R.string.fenvaro_home_image_edit_cancel, null).create()
            alertDialog?.show()
        }
        return true
    }

    /**
     * Locale.US keeps a dot as the decimal separator; for example, a progress of 0.256 shows as
     * "25.6%".
     */
    private fun updateProgressText(progress: Float) {
        binding.progressTextView.text = String.format(Locale.US, "%.1f%%", progress * 100)
    }

    private fun cancelExport() {
        // Clearing the flag first means any later back press takes the dismiss/finish path instead
        // of asking to cancel again.
        exporting = false
        alertDialog?.dismiss()
        dismiss()
    }

    /**
     * Can be reached from a UiEvent.Result or, when the dialog was opened with a finished result,
     * from onViewCreated. It stores the file so the share and preview handlers can use it later.
     */
    private fun showExportedFile(path: String, uri: Uri?, mimeType: String) {
        filePath = path
        fileUri = uri
        this.mimeType = mimeType
        exporting = false
        // Closes a pending cancel confirmation, since there is nothing left to cancel.
        alertDialog?.dismiss()
        Glide.with(requireContext()).asBitmap().load(path).centerCrop().into(binding.coverImageView)
        binding.actionButton.setText(R.string.fenvaro_home_ok)
        binding.buttonLayout.visibility = View.VISIBLE

        binding.progressBar.visibility = View.GONE
        binding.progressTextView.visibility = View.GONE
        binding.coverImageView.visibility = View.VISIBLE
        // The play overlay appears only for video MIME types. onClick checks the same prefix
        // before opening the preview from it.
        binding.playImageView.visibility =
            if (mimeType.startsWith("video/")) View.VISIBLE else View.GONE
        // Undoes the dimmed, disabled state set while exporting, which lets onItemAction act on
        // taps.
        binding.recyclerView.let {
            it.alpha = 1f
            it.isEnabled = true
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.action_button) {
            // While exporting, the action button asks to cancel; afterwards it ends the flow, like
            // the OK button.
            if (exporting) {
                onCancelRequested()
            } else {
                onFinishRequested()
            }
        } else if (id == R.id.ok_button) {
            onFinishRequested()
        } else if (id == R.id.resume_edit_button) {
            dismiss()
        } else if (id == R.id.play_image_view) {
            if (!TextUtils.isEmpty(filePath)) {
                if (mimeType != null && mimeType!!.startsWith("video/")) {
                    PreviewActivity.launch(requireContext(), filePath!!, mimeType!!)
                }
            }
        } else if (id == R.id.cover_image_view) {
            // Tapping the cover opens a preview for any non-empty MIME type, while the play
            // overlay is limited to video.
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(mimeType)) {
                PreviewActivity.launch(requireContext(), filePath!!, mimeType!!)
            }
        }
    }

    /**
     * The activity is finished only when the dialog was opened through showExportResult with the
     * finish flag set. The view model is told about the finish in both cases.
     */
    private fun onFinishRequested() {
        dismiss()
        if (arguments?.getBoolean("action_home_finish_activity", false) == true)
            requireActivity().finish()
        viewModel.finishExport()
    }

    /**
     * Every close goes through here, so the shared progress is reset to 0 before the next export.
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host has
     * saved its state.
     */
    override fun dismiss() {
        viewModel.setProgress(0f)
        super.dismissAllowingStateLoss()
    }

    private fun showCancelState() {
        binding.progressBar.visibility = View.GONE
        binding.actionButton.setText(android.R.string.cancel)
        binding.progressTextView.setText(android.R.string.cancel)
        // Leaves the "cancel" text visible for one second before the dialog closes.
        binding.progressTextView.postDelayed({ dismiss() }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to ALL; a name that isn't an ImageType constant makes
            // valueOf throw IllegalArgumentException.
            val platformName = it.getString("platform", ImageType.ALL.name)
            platform = ImageType.valueOf(platformName)
            filePath = it.getString("path")
            // From Android 13 on, the typed getParcelable overload is used. Older versions use the
            // untyped call.
            fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("uri", Uri::class.java)
            } else {
                it.getParcelable("uri")
            }
            mimeType = it.getString("mime_type")
            // Both flags default to true, which is the state that show and showResumeEdit leave
            // them in.
            exporting = it.getBoolean("exporting", true)
            resumeEditVisible = it.getBoolean("resume_edit_visible", true)
        }
        setStyle(0, R.style.Fenvaro_Dialog_NoTitle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The back callback can only be attached to a ComponentDialog. For any other dialog type,
        // back presses get default handling.
        if (dialog is ComponentDialog) {
            dialog.onBackPressedDispatcher.addCallback(backPressCallback)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogExportProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses binding.adLayout, the same ad container that onViewCreated set up.
        adsService?.destroyInAppNativeAdsWhite(requireActivity().application, binding.adLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adsService?.createInAppNativeAdsWhite(requireActivity().application, binding.adLayout)
        // With the resume button shown, OK's start margin copies the resume button's end margin (0
        // if it has no margin params). Without it, OK's start margin mirrors its own end margin,
        // keeping its spacing symmetric.
        if (resumeEditVisible) {
            binding.resumeEditButton.visibility = View.VISIBLE
            val lp = binding.okButton.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart =
                (binding.resumeEditButton.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd
                    ?: 0
            binding.okButton.layoutParams = lp
        } else {
            binding.resumeEditButton.visibility = View.GONE
            val lp = binding.okButton.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = lp.marginEnd
            binding.okButton.layoutParams = lp
        }
        // Opened mid-export, the share list starts dimmed to 0.4 and disabled. Opened with a
        // finished result, the result view is shown right away if path and MIME type were passed.
        if (exporting) {
            binding.recyclerView.let {
                it.alpha = 0.4f
                it.isEnabled = false
            }
        } else {
            if (filePath != null && mimeType != null) {
                showExportedFile(filePath!!, fileUri, mimeType!!)
            }
        }
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Resolved once when the decoration is created, then used on every side of each item
            // except the left.
            private val offset: Int = requireContext().resources.getDimensionPixelOffset(R.dimen.fenvaro_dimen_10dp)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = offset
                outRect.top = offset
                // Only the first item (adapter position 0) gets a left gap, so neighbours are
                // separated by a single right offset rather than two.
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) offset else 0
                outRect.right = offset
            }
        })
        val adapter = SharePlatformAdapter(platform) { onItemAction(it) }

        binding.recyclerView.adapter = adapter
        binding.closeButton.setOnClickListener(this)
        binding.okButton.setOnClickListener(this)
        binding.resumeEditButton.setOnClickListener(this)
        binding.playImageView.setOnClickListener(this)
        binding.coverImageView.setOnClickListener(this)

        // Called last so the event handlers only run after the views, listeners and adapter are in
        // place.
        observeState()
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            platformType: ImageType = ImageType.ALL
        ) {
            // Passes only the platform, so the dialog opens in the exporting state with the
            // resume-edit button visible.
            val dialog = ExportProgressDialog()
            val bundle = Bundle()
            bundle.putString("platform", platformType.name)
            dialog.arguments = bundle
            dialog.show(fragmentManager, ExportProgressDialog::class.java.canonicalName)
        }

        /** 以“导出中”状态显示，resumeEditVisible 决定是否显示“继续编辑”按钮 */
        fun showResumeEdit(
            fragmentManager: FragmentManager,
            platformType: ImageType,
            resumeEditVisible: Boolean
        ) {
            val dialog = ExportProgressDialog()
            val bundle = Bundle()
            bundle.putString("platform", platformType.name)
            bundle.putBoolean("resume_edit_visible", resumeEditVisible)
            dialog.arguments = bundle
            dialog.show(fragmentManager, ExportProgressDialog::class.java.canonicalName)
        }

        /**
         * Opens the dialog already finished. It passes the file details for showExportedFile, and
         * finishEditorActivity decides whether finishing also closes the host activity.
         */
        fun showExportResult(
            fragmentManager: FragmentManager,
            filePath: String?,
            fileUri: Uri?,
            mimeType: String,
            platformType: ImageType,
            finishEditorActivity: Boolean
        ) {
            val dialog = ExportProgressDialog()
            val bundle = Bundle()
            bundle.putString("platform", platformType.name)
            bundle.putString("path", filePath)
            bundle.putParcelable("uri", fileUri)
            bundle.putString("mime_type", mimeType)
            bundle.putBoolean("exporting", false)
            bundle.putBoolean("action_home_finish_activity", finishEditorActivity)
            dialog.arguments = bundle
            dialog.show(fragmentManager, ExportProgressDialog::class.java.canonicalName)
        }

    }
}
