package com.fenvaro.editor.simple.ui

import com.google.android.play.core.splitcompat.SplitCompat
import databinding.ActivitySimpleEditorBinding
import transform.MediaProbe
import processing.MediaProcessor as MediaTransformer
import sticker.StickerItem
import callback.StickerCallback
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import res.R
import component.ComponentHost
import dialog.VideoConvertDialog

/**
 * Entry point that hosts [EditorFragment].
 *
 * Handles two cases at creation time:
 * - Mime type other than 0: pass through to the fragment directly.
 * - Mime type 0 with a path: probe with [MediaProbe]; if the probe result is valid, run
 *   [MediaTransformer] and show a [VideoConvertDialog], otherwise pass through unchanged.
 */
class SimpleEditorActivity : AppCompatActivity(),
    MediaTransformer.Callback, StickerCallback {

    lateinit var viewBinding: ActivitySimpleEditorBinding

    private var fragment: EditorFragment? = null
    private lateinit var coMediaTransformer: MediaTransformer
    private lateinit var videoConvertDialog: VideoConvertDialog

    companion object {
        const val KEY_MEDIA_PATH = "key_media_path"
        const val KEY_MEDIA_MIME = "key_media_mime"
    }

    /**
     * Replaces the container's fragment, so a later call swaps the editor instead of stacking
     * another.
     */
    fun showFragment(bundle: Bundle) {
        fragment = EditorFragment.newInstance(bundle)
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it)
                .commit()
        }
    }

    /**
     * After super, so the base context is attached before installing.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        SplitCompat.installActivity(this)
    }

    override fun onProgress(progress: Int) {
        videoConvertDialog.updateProgress(progress, 1, 1, null)
    }

    override fun onFailed() {
        videoConvertDialog.dismiss()
    }

    /**
     * Reopens the editor on the converted file; other launch extras pass through unchanged.
     */
    override fun onCompleted(outputPath: String) {
        videoConvertDialog.dismiss()
        intent.extras?.let {
            it.putString(KEY_MEDIA_PATH, outputPath)
            showFragment(it)
        }
    }

    /**
     * A recreated activity starts its own conversion, so this one's is stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::coMediaTransformer.isInitialized) coMediaTransformer.prepare()
    }

    override fun onStickerClick(item: StickerItem?, position: Int) {
        fragment?.onStickerSelected(item, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySimpleEditorBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        ComponentHost.get()?.registrar()?.register(this)

        // On recreation the fragment manager restores an added fragment; this avoids a duplicate.
        // Without one, the launch below runs again.
        if (savedInstanceState != null &&
            supportFragmentManager.findFragmentById(R.id.fragment_container) != null
        ) return
        val args = intent.extras ?: return
        val mediaPath = args.getString(KEY_MEDIA_PATH)
        // getInt returns 0 for a missing key, so no mime means probing.
        val mediaMime = args.getInt(KEY_MEDIA_MIME)

        if (mediaMime != 0) {
            showFragment(args)
            return
        }
        // Mime 0 without a path shows nothing.
        if (mediaPath == null) return

        // Probe the media to decide whether it is converted first.
        val probe = MediaProbe.probe(mediaPath)
        if (!probe.isValid) {
            showFragment(args)
            return
        }

        // These lateinit fields are set only here; the transformer callbacks assume they are.
        coMediaTransformer = MediaTransformer(lifecycleScope, applicationContext)
        // Cancel stops the conversion and closes the activity without opening the editor.
        videoConvertDialog = VideoConvertDialog(this, object : VideoConvertDialog.OnCancelListener {
            override fun onCancel() {
                coMediaTransformer.prepare()
                videoConvertDialog.dismiss()
                finish()
            }
        })
        videoConvertDialog.show()
        coMediaTransformer.process(
            mediaPath,
            this,
            MediaProbe.targetSize(probe.info.width, probe.info.height).height
        )
    }
}
