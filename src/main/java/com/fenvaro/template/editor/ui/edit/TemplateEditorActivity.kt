/*
 * Hosts the template editing screen. It recovers a TemplateModel from saved state or the launching
 * intent, then asks viewModel to prepare and load it. A loaded template sets the gallery picker's
 * limits and opens the picker. The picked media go back to viewModel for replacement, and the
 * first successful replacement puts EditFragment into the container. The loading dialog follows
 * the replacement state, and finish releases viewModel.
 */
package com.fenvaro.template.editor.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.Window
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.audio.ProgressDialog
import app.util4.replaceFragment

import billing.BillingProvider

import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.TemplateModel

import helper.ActivityContextHelper

import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import kotlinx.coroutines.launch
import selectorcontract.MediaSelectContract

class TemplateEditorActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "TemplateEditorActivity"
        private const val EXTRA_TEMPLATE_MODEL = "template_model"
        private const val REQUEST_MEDIA_CODE = 111
    }

    private val viewModel: TemplateEditFragment by viewModels()
    private lateinit var loadingDialog: ProgressDialog
    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity reaches STARTED; results arrive in onMediaPicked.
     */
    private val mediaPicker = registerForActivityResult(MediaSelectContract()) { onMediaPicked(it) }

    private lateinit var mTemplateModel: TemplateModel
    /**
     * Makes only the first Success add the editor fragment; any later Success only dismisses the
     * dialog.
     */
    private var dataReady: Boolean = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, so the activity already has its base context when
        // handed to the helper.
        ActivityContextHelper.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        actionBar?.hide()
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.mc_secondary_bg)
        setContentView(R.layout.activity_template_editor)
        loadingDialog = ProgressDialog(this)

        // Saved state wins over the intent, so a recreated activity keeps the model it saved. If
        // neither holds one, onCreate returns here: no collectors start, nothing loads and
        // mTemplateModel stays uninitialized.
        savedInstanceState?.getParcelable<TemplateModel>(EXTRA_TEMPLATE_MODEL)
            ?.let { mTemplateModel = it } ?: run {
            intent.getParcelableExtra<TemplateModel>(EXTRA_TEMPLATE_MODEL)?.let {
                mTemplateModel = it
            } ?: run {
                return
            }
        }

        lifecycleScope.launch {
            // CREATED keeps collecting while the activity is stopped and cancels only on destroy.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.editActionFlow.collect {
                    if (it is TemplateEditFragment.EditAction.TemplateEditAction) {
                        val supportVideo: Boolean
                        val minSection: Int
                        val replaceCount: Int
                        // Type 0 with replaceCount 4 asks for exactly 4 items. Type 1 with
                        // minSection 2 and replaceCount 6 asks for 2 to 6. Any other type allows
                        // video and passes -1 for both limits.
                        when (mTemplateModel.templateType) {
                            0 -> {
                                supportVideo =
                                    ((it.templates[0]) as AVTemplate).mSupportVideo
                                minSection = mTemplateModel.replaceCount
                                replaceCount = mTemplateModel.replaceCount
                            }

                            1 -> {
                                supportVideo =
                                    ((it.templates[0]) as AVTemplate).mSupportVideo
                                minSection = mTemplateModel.minSection
                                replaceCount = mTemplateModel.replaceCount
                            }

                            else -> {
                                supportVideo = true
                                minSection = -1
                                replaceCount = -1
                            }
                        }
                        // The safe calls skip this notification when there is no billing instance
                        // or handler.
                        BillingProvider.instance()?.getHandler()?.onTemplateLoaded(application)
                        applyTemplateConfig(supportVideo, minSection, replaceCount)
                    } else if (it is TemplateEditFragment.EditAction.EmptyEditAction) {
                        Log.e(TAG, "onCreate: TemplateInitState.FAILED")
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.replaceStateFlow.collect {
                    // The dialog is shown only on Loading and dismissed on every other state.
                    when (it) {
                        is TemplateEditFragment.ReplaceState.Loading -> {
                            loadingDialog.show()
                        }

                        is TemplateEditFragment.ReplaceState.Success -> {
                            loadingDialog.dismiss()
                            if (!dataReady) {
                                dataReady = true
                                launchEditor()
                            }
                        }

                        is TemplateEditFragment.ReplaceState.Hidden -> {
                            loadingDialog.dismiss()
                        }

                        is TemplateEditFragment.ReplaceState.Failed -> {
                            loadingDialog.dismiss()
                        }
                    }
                }
            }
        }
        // Results come back through the two flows collected above, not as return values.
        viewModel.prepare()
        viewModel.loadTemplate(mTemplateModel)
    }

    private fun launchEditor() {
        // Not added to the back stack, so Back does not return to an empty container.
        replaceFragment(
            fragment = EditFragment.newInstance(),
            containerId = R.id.fragment_container,
            tag = "javaClass",
            addToBackStack = false
        )
    }

    /** Asks the gallery picker for the template's media: minSection..replaceCount items (-1: any). */
    private fun applyTemplateConfig(supportVideo: Boolean, minSection: Int, replaceCount: Int) {
        // The third argument is 0 when video is allowed, otherwise 2. Limits of -1, -1 become a
        // minimum of 0 and a maximum of Int.MAX_VALUE, while 2 and 6 pass through unchanged.
        val option = SelectorOption.Builder(REQUEST_MEDIA_CODE, 1, if (supportVideo) 0 else 2)
            .setMinCount(minSection.coerceAtLeast(0))
            .setMaxCount(if (replaceCount < 0) Int.MAX_VALUE else replaceCount)
            .build()
        mediaPicker.launch(option)
    }

    /** The picked media go into the template's slots; nothing picked leaves the editor. */
    private fun onMediaPicked(result: Pair<Boolean, List<MediaItem>>) {
        // A cancelled pick (first is false) or an empty list closes the screen, and the overridden
        // finish then releases viewModel.
        if (!result.first || result.second.isEmpty()) return finish()
        // Paths and MIME types go as two parallel lists in the same order, index by index.
        viewModel.replaceMedia(result.second.map { it.path }, result.second.map { it.mimeType })
    }

    override fun finish() {
        // Release happens before the activity finishes, for every finish call including the one in
        // onMediaPicked.
        viewModel.release()
        super.finish()
    }

    /** The music selector answers the activity: the editor passes it on to its panel. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to whatever fragment sits in the container; nothing happens if there
        // is none.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // loadingDialog is assigned before onCreate can return early, so it is initialized here.
        loadingDialog.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check covers the early return in onCreate, when no model was ever set.
        if (::mTemplateModel.isInitialized) outState.putParcelable(EXTRA_TEMPLATE_MODEL, mTemplateModel)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putParcelable(EXTRA_TEMPLATE_MODEL, mTemplateModel)
    }

}
