/*
 * Turns the language states published by AppLanguageManager into a progress display for one
 * language. showDialog shows the fragment and records the tag and callback. onCreateView inflates
 * the layout and registers the dialog as a listener. From then on, onLanguageStatesChanged updates
 * the bar, starts an install for an uninstalled language, or closes the dialog once the language
 * is installed.
 */
package ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.callback.AppLanguageManager
import app.callback.AppLanguageManager.LanguageListener
import app.callback.AppLanguageManager.LanguageState
import app.callback.AppLanguageManager.LanguageState.InstallProgress
import app.callback.AppLanguageManager.LanguageState.Installed
import app.callback.AppLanguageManager.LanguageState.UnInstalled
import app.callback.StringResources
import callback.Callback
import databinding.LanguageDialogBinding

private const val KEY_LANGUAGE_TAG = "language_tag"

/**
 * Shows download progress for one language and closes itself once that language reports Installed,
 * then runs the finish callback. A dialog the system recreates keeps its language but has no callback.
 */
class LanguageDownloadDialog : DialogFragment(), LanguageListener {
    private lateinit var languageTag: String
    private lateinit var binding: LanguageDialogBinding
    private lateinit var finishCallback: Callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            languageTag = savedInstanceState.getString(KEY_LANGUAGE_TAG, "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_LANGUAGE_TAG, languageTag)
    }

    /**
     * show only queues a fragment transaction, so the tag and callback assigned right after it are
     * in place before onCreateView registers the listener.
     */
    fun showDialog(languageTag: String, fragmentManager: FragmentManager, finishCallback: Callback) {
        show(fragmentManager, DialogFragment::class.java.simpleName)
        this.languageTag = languageTag
        this.finishCallback = finishCallback
    }

    override fun onLanguageStatesChanged(state: Map<String, LanguageState>) {
        // A pending install takes priority over the state in the map: the bar goes back to 0 and
        // shows the waiting text.
        if (AppLanguageManager.isPendingInstall(languageTag)) {
            resetProgress()
            return
        }
        when (val languageState = state[languageTag]) {
            is InstallProgress -> {
                // For example, 12.5 of 50 MB gives 0.25, so the bar is set to 25 and the text
                // reads 12.50MB/50.00MB.
                val progress = languageState.downloadedMb / languageState.totalMb
                binding.progressBar.progress = (progress * 100).toInt()
                binding.progressText.text = "${String.format("%.2f", languageState.downloadedMb)}" +
                        "MB" +
                        "${'/'}" +
                        "${String.format("%.2f", languageState.totalMb)}" + "MB"
            }

            is UnInstalled -> {
                // If the fragment is detached, no install is started. The lambda passed to
                // installLanguage resets the bar to the waiting state whenever the manager calls
                // it.
                context?.let { safeContext ->
                    AppLanguageManager.installLanguage(
                        safeContext,
                        languageTag
                    ) {
                        resetProgress()
                    }
                }
            }

            is Installed -> {
                // dismissAllowingStateLoss lets the dialog close even when the update arrives
                // after the host has saved its state.
                dismissAllowingStateLoss()
                if (::finishCallback.isInitialized) finishCallback.invoke()
            }

            // If the language is missing from the map, the view stays as it is.
            null -> null
        }
    }

    private fun resetProgress() {
        binding.progressBar.progress = 0
        binding.progressText.setText(StringResources.downloadWaiting)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)

        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val params = window.attributes
            params.gravity = Gravity.CENTER_VERTICAL
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
        binding = LanguageDialogBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener { dismiss() }
        // The listener is registered only after binding exists, so a state update delivered at
        // once can still write to the views.
        AppLanguageManager.addListener(this, this)
        return binding.root
    }
}
