/*
 * Opens a template editor for a list of media passed in by intent, or restored from saved state.
 * When conversion is requested and any item is a video, the items first go to the gallery
 * selector's processing. Its event stream drives a progress dialog, and on a result the list is
 * replaced with the output paths. The template fragment is then placed in the container, or placed
 * straight away when no conversion is needed. Closing the activity shows a wait dialog until the
 * editor is released on a background thread.
 */
package com.fenvaro.template.editor.ui.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.SelectorEvent
import fenvaro.gallery.selector.ui.SelectorViewModel
import app.audio.ProgressDialog
import app.util4.replaceFragment
import dialogs.ProgressDialog as ConvertProgressDialog
import helper.ActivityContextHelper
import util.TimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionHelper

class SimpleTemplateActivity : AppCompatActivity() {
    private val editViewModel: TemplateEditFragment by viewModels()
    private val gallerySelectorViewModel: SelectorViewModel by viewModels()
    /**
     * Filled from the intent or saved state, then wholly replaced by the selector's result. This
     * is the list handed to the fragment and written back into saved state.
     */
    private val mediaList = arrayListOf<SimpleTemplateMedia>()
    /**
     * -1 is the default used whenever the "select_template" extra or saved key is absent.
     */
    private var selectTemplateId = -1L
    private var needConvertVideo = false
    /**
     * Created lazily on the first Loading event and reused for later ones. It is dismissed and
     * cleared in onDestroy.
     */
    private var dialog: ConvertProgressDialog? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ActivityContextHelper.attach(this)
    }

    override fun finish() {
        val dialog = ProgressDialog(this)
        dialog.show()
        // The editor is released off the main thread before the activity really closes.
        lifecycleScope.launch(Dispatchers.IO) {
            editViewModel.release()
            // The coroutine runs on IO, so dismissal and the real finish are posted back to the
            // main thread. super.finish therefore runs only after release has returned.
            runOnUiThread {
                dialog.dismiss()
                super.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_template)
        // The permission request is made on every creation while the helper still lists required
        // permissions.
        if (PermissionHelper.requiredPermissions().isNotEmpty()) {
            requestPermissions(PermissionHelper.requiredPermissions(), 10)
        }
        window?.statusBarColor =
            ContextCompat.getColor(this, R.color.ActivityPrimaryDark)
        window?.navigationBarColor =
            ContextCompat.getColor(this, R.color.ActivityPrimaryDark)
        // Saved state wins over the intent, so a recreated activity keeps the list as last saved.
        // Once a conversion has finished, that list holds the output paths, not the original
        // extras.
        if (savedInstanceState != null) {
            val list =
                BundleCompat.getParcelableArrayList(
                    savedInstanceState,
                    "media_list",
                    SimpleTemplateMedia::class.java
                )
            if (list != null) {
                mediaList.addAll(list)
            }
            selectTemplateId = savedInstanceState.getLong("select_template", -1L)
            needConvertVideo = savedInstanceState.getBoolean("need_convert_video", false)
        } else {
            val list =
                IntentCompat.getParcelableArrayListExtra(
                    intent,
                    "media_list",
                    SimpleTemplateMedia::class.java
                )
            if (list != null) {
                mediaList.addAll(list)
            }
            selectTemplateId = intent.getLongExtra("select_template", -1L)
            needConvertVideo = intent.getBooleanExtra("need_convert_video", false)
        }
        // With no media, onCreate stops here: no events are collected and no fragment is placed,
        // so the container stays empty.
        if (mediaList.isEmpty()) return
        lifecycleScope.launch {
            // Collection restarts whenever the lifecycle reaches CREATED again and is cancelled
            // when it drops below it.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                gallerySelectorViewModel.events.collect {
                    when (it) {
                        is SelectorEvent.Progress -> {
                            // Updates the count, fraction and formatted detail text. This does
                            // nothing if no Loading event has created the dialog yet.
                            dialog?.updateProgress(
                                it.current,
                                it.total,
                                it.progress,
                                TimeFormatter.format(it.detail)
                            )
                        }

                        is SelectorEvent.Cancelled -> {
                            dialog?.dismiss()
                        }

                        is SelectorEvent.Result -> {
                            // Non-MediaItem results are skipped. outputPath is preferred and falls
                            // back to the original path when it is null.
                            dialog?.dismiss()
                            mediaList.clear()
                            it.items.forEach { media ->
                                if (media is MediaItem) mediaList.add(
                                    SimpleTemplateMedia(
                                        media.outputPath ?: media.path,
                                        media.mimeType
                                    )
                                )
                            }
                            // The editor is reset before the fragment is replaced, the same order
                            // used on the no-conversion path below.
                            editViewModel.reset()
                            replaceFragment(
                                SimpleTemplateFragment.newInstance(mediaList, selectTemplateId),
                                R.id.fragment_container,
                                SimpleTemplateFragment::class.qualifiedName,
                                false
                            )
                        }

                        is SelectorEvent.Loading -> {
                            // The cancel button asks the selector to stop through requestLoading
                            // rather than dismissing directly. The dismissal then arrives as a
                            // Cancelled event.
                            if (dialog == null) {
                                dialog = ConvertProgressDialog(
                                    this@SimpleTemplateActivity,
                                    object : ConvertProgressDialog.CancelCallback {
                                        override fun onCancel() {
                                            gallerySelectorViewModel.requestLoading()
                                        }
                                    }
                                )
                            }
                            dialog?.show()
                        }
                    }
                }
            }
        }
        // Videos are converted first; the template fragment is then shown on completion.
        val hasVideo = mediaList.any { m -> m.mimeType.startsWith("video") }
        if (needConvertVideo && hasVideo) {
            // Only path and mime type carry over into each MediaItem. The remaining constructor
            // arguments are passed as 0L and an empty string.
            val list = arrayListOf<MediaItem>()
            mediaList.forEach { media ->
                list.add(
                    MediaItem(
                        0L,
                        media.path,
                        0L,
                        "",
                        media.mimeType
                    )
                )
            }
            // The outcome is not returned here. It arrives as Loading, Progress and Result events
            // in the collector above, which then shows the fragment.
            gallerySelectorViewModel.processSelection(list, 1080)
        } else {
            // No conversion is needed, or there is no video, so the fragment gets the list exactly
            // as received.
            editViewModel.reset()
            replaceFragment(
                SimpleTemplateFragment.newInstance(mediaList, selectTemplateId),
                R.id.fragment_container,
                SimpleTemplateFragment::class.qualifiedName,
                false
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // The editor is paused every time the activity leaves the foreground, not only when it
        // finishes.
        editViewModel.pause()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window. Nulling it drops
        // the reference.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the list and template id are written, under the same keys onCreate reads back.
        outState.putParcelableArrayList("media_list", mediaList)
        outState.putLong("select_template", selectTemplateId)
    }

    /**
     * The three extras written here use the keys onCreate reads. The -1 and false defaults match
     * the fallback values it uses.
     */
    companion object Navigator {

        fun startActivity(
            activity: Activity,
            mediaItems: ArrayList<SimpleTemplateMedia>,
            selectTemplateId: Long = -1L,
            needConvertVideo: Boolean = false
        ) {
            val intent = Intent(activity, SimpleTemplateActivity::class.java)
            intent.putParcelableArrayListExtra(
                "media_list",
                mediaItems
            )
            intent.putExtra("select_template", selectTemplateId)
            intent.putExtra("need_convert_video", needConvertVideo)
            activity.startActivity(intent)
        }
    }
}
