/*
 * Hosts the slideshow editor for a list of picked media, taken from the launch intent or from
 * saved state. When conversion is requested and a video is present, the list first goes through
 * the selector view model, whose events drive a progress dialog and, on a result, swap in
 * converted paths. Either way, the editor view model is released and given the list, and the
 * editor fragment fills the container.
 */
package com.fenvaro.slideshow.editor.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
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
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.SelectorEvent
import fenvaro.gallery.selector.ui.SelectorViewModel
import com.fenvaro.slideshow.editor.data.SimpleMedia
import dialogs.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import locale.LocaleHelper
import app.util4.replaceFragment
import resources.ColorResIds
import resources.LayoutIds
import resources.StringIds
import resources.ViewIds
import util.TimeFormatter
import slideshow.editor.ui.TipsDialog

class SlideshowEditorActivity : AppCompatActivity() {

    /**
     * Holds the current media. It is filled in place in onCreate, then cleared and refilled on a
     * conversion result, and it is what onSaveInstanceState writes out.
     */
    private val mediaList = ArrayList<SimpleMedia>()
    /**
     * The initial true is overwritten in onCreate on both paths, each of which defaults to false
     * when the flag is missing.
     */
    private var needConvertVideo = true
    private var progressDialog: ProgressDialog? = null

    private val selectorViewModel by viewModels<SelectorViewModel>()
    private val editorViewModel by viewModels<SlideshowEditorViewModel>()

    companion object {
        fun launch(
            activity: Activity,
            mediaItems: ArrayList<SimpleMedia>,
            needConvertVideo: Boolean
        ) {
            // These extra keys must match the ones read in onCreate and written in
            // onSaveInstanceState.
            val intent = Intent(activity, SlideshowEditorActivity::class.java)
            intent.putParcelableArrayListExtra("media_list", mediaItems)
            intent.putExtra("need_convert_video", needConvertVideo)
            activity.startActivity(intent)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The locale is applied after the base context is attached, and again on each
        // configuration change before the superclass handles it.
        LocaleHelper.applyLocale(this)
    }

    override fun finish() {
        // The tips dialog covers the wait while resetEditor runs. super.finish is only reached
        // inside the coroutine, so the activity stays open until the reset returns.
        val dialog = TipsDialog(this)
        dialog.show()
        val tips = getString(StringIds.exitTips)
        dialog.setTips(tips)

        // Release the editor off the main thread, then close on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            editorViewModel.resetEditor()
            runOnUiThread {
                dialog.dismiss()
                super.finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LocaleHelper.applyLocale(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After a conversion result, this saves the converted paths, so a recreated activity
        // restores those rather than the originals.
        outState.putParcelableArrayList("media_list", mediaList)
        outState.putBoolean("need_convert_video", needConvertVideo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activitySlideshowEditor)

        window?.statusBarColor = ContextCompat.getColor(this, ColorResIds.systemBar)
        window?.navigationBarColor = ContextCompat.getColor(this, ColorResIds.systemBar)

        if (savedInstanceState != null) {
            val list = BundleCompat.getParcelableArrayList(
                savedInstanceState,
                "media_list",
                SimpleMedia::class.java
            )
            if (list != null) {
                mediaList.addAll(list)
            }
            needConvertVideo = savedInstanceState.getBoolean("need_convert_video", false)
        } else {
            val list = IntentCompat.getParcelableArrayListExtra(
                intent,
                "media_list",
                SimpleMedia::class.java
            )
            if (list != null) {
                mediaList.addAll(list)
            }
            needConvertVideo = intent.getBooleanExtra("need_convert_video", false)
        }

        // With nothing to edit, no collector starts and no fragment is added, leaving the bare
        // layout.
        if (mediaList.isEmpty()) return

        lifecycleScope.launch {
            // Collection stays active until the activity is destroyed, including while it is
            // stopped, so a conversion's events still reach the dialog in the background.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                selectorViewModel.events.collect { event ->
                    when (event) {
                        is SelectorEvent.Loading -> {
                            if (progressDialog == null) {
                                progressDialog =
                                    ProgressDialog(
                                        this@SlideshowEditorActivity,
                                        object : ProgressDialog.CancelCallback {
                                            override fun onCancel() {
                                                // Cancelling the dialog hands control to the
                                                // selector view model through requestLoading; the
                                                // activity reacts only to the events that follow.
                                                selectorViewModel.requestLoading()
                                            }
                                        })
                            }
                            progressDialog?.show()
                        }

                        is SelectorEvent.Progress -> {
                            // The detail value goes through TimeFormatter for display, while the
                            // counters and the progress value pass through as received.
                            progressDialog?.updateProgress(
                                event.current,
                                event.total,
                                event.progress,
                                TimeFormatter.format(event.detail)
                            )
                        }

                        is SelectorEvent.Result -> {
                            progressDialog?.dismiss()
                            // The converted items replace the original list. Only MediaItem
                            // entries are kept, carrying just their (converted) path and mime type.
                            mediaList.clear()
                            event.items.forEach { item ->
                                if (item is MediaItem) {
                                    // A missing outputPath falls back to the original path, so an
                                    // item without converted output keeps its source path.
                                    mediaList.add(
                                        SimpleMedia(
                                            item.outputPath ?: item.path,
                                            item.mimeType
                                        )
                                    )
                                }
                            }

                            // This mirrors the direct path at the end of onCreate: release the old
                            // editor resources, hand over the new list, then show a fresh fragment
                            // built from it.
                            editorViewModel.releaseResources()
                            editorViewModel.replaceSelection(mediaList)
                            replaceFragment(
                                SlideshowEditorFragment.newInstance(mediaList),
                                ViewIds.fragmentContainer,
                                SlideshowEditorFragment::class.simpleName,
                                false
                            )
                        }

                        is SelectorEvent.Cancelled -> {
                            progressDialog?.dismiss()
                            // This calls the overridden finish, so the tips dialog and the editor
                            // reset also run when conversion is cancelled.
                            this@SlideshowEditorActivity.finish()
                        }
                    }
                }
            }
        }
        // Recreated: the editor fragment comes back by itself, and a conversion still under way goes
        // on in the selector view model, whose result the collector above takes.
        if (savedInstanceState != null) return
        // Only the mime type prefix decides, so a list of images alone skips conversion even when
        // the flag is set.
        val hasVideo = mediaList.any {
            it.mimeType.startsWith("video")
        }
        if (needConvertVideo && hasVideo) {
            // Every entry, images included, is wrapped as a MediaItem that carries only path and
            // mime type, with zero and empty values in the other fields.
            val list = arrayListOf<MediaItem>()
            mediaList.forEach {
                list.add(
                    MediaItem(
                        0L,
                        it.path,
                        0L,
                        "",
                        it.mimeType
                    )
                )
            }
            // The return leaves the fragment to the Result branch. For example, one video and two
            // images all go to conversion, and the editor appears only once the result arrives.
            selectorViewModel.processSelection(list, 1080)
            return
        }

        // This path is reached when conversion is off or no video is present, and the original
        // paths go straight to the editor.
        editorViewModel.releaseResources()
        editorViewModel.replaceSelection(mediaList)
        replaceFragment(
            SlideshowEditorFragment.newInstance(mediaList),
            ViewIds.fragmentContainer,
            SlideshowEditorFragment::class.simpleName,
            false
        )
    }
}
