/*
 * Holds a preview panel with a video view and a vertically sliding watermark panel. Binding is set
 * later by the asynchronous inflate callback, so slideIn, slideOut and stopPreview must not run
 * before it. stopPreview tears the preview down and may hand the presenter's last path to its
 * worker.
 */
package com.faceunity.fu_ui.widget.camera

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.VideoView

import androidx.activity.k_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.v_2
import androidx.work.impl.m0_2
import androidx.work.impl.o_2

import beauty.camera.photo.editor.R

import billing.ViewHelper
import callbacks.InflateCallback
import com.faceunity.fu_ui.PreViewDependency
import com.faceunity.fu_ui.adapter.PreviewAdapter
import com.faceunity.fu_ui.view.PreViewListenerImpl
import com.google.android.gms.internal.consent_sdk.b0_2
import inflation.AsyncInflater
import viewbinding.PreviewBinding

class PreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Hilt_PreView(context, attrs), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun slideOut(view: PreView) {
            (view.binding.waterMarkPanel as ConstraintLayout).clearAnimation()
            (view.binding.waterMarkPanel as ConstraintLayout).run {
                // The panel starts at 0 and ends shifted down by the panel-height dimension, which
                // slideIn reverses. Both slides last 200 ms and reset translationY first, so each
                // always covers the full distance.
                translationY = 0f
                animate()
                    .translationY(view.resources.getDimension(R.dimen.water_mark_recyclerview_layout_height))
                    .setDuration(200).setListener(PreViewAnimatorListener(view, 0)).start()
            }
        }

        @JvmStatic
        fun slideIn(view: PreView) {
            (view.binding.waterMarkPanel as ConstraintLayout).clearAnimation()
            (view.binding.waterMarkPanel as ConstraintLayout).run {
                translationY = view
                    .resources
                    .getDimension(R.dimen.water_mark_recyclerview_layout_height)
                animate().translationY(0f).setDuration(200)
                    .setListener(PreViewAnimatorListener(view, 1)).start()
            }
        }
    }

    private var adapter: PreviewAdapter? = null
    lateinit var binding: PreviewBinding
    private var initialized = false
    var onPreViewListener: OnPreViewListener? = null

    lateinit var inAppBillingAndAdsManager: ViewHelper
    lateinit var fuCallback: PreViewDependency

    /**
     * This is computed once, on first access; checkNotNull throws IllegalStateException if the
     * lookup yields null.
     */
    private val lifecycleScope: v_2 by lazy {
        b0_2.w(checkNotNull(m0_2.i(this@PreView)))
    }

    private val hideAction = k_2(this, 25)

    init {
        AsyncInflater(context).inflate(R.layout.layout_preview, this, InflateCallback(this, 23))
    }

    override fun onGlobalLayout() {}

    fun stopPreview() {
        (binding.videoView as VideoView).setVideoURI(null)
        visibility = View.GONE
        // The listener must be a PreViewListenerImpl or this cast throws ClassCastException; with
        // no listener, nothing is reloaded.
        onPreViewListener?.let { listener ->
            val presenter = (listener as PreViewListenerImpl).host.fuCameraPresenter
            // A null or empty lastPath means there is nothing to reload, so reloadRequested keeps
            // its previous value.
            if (!presenter.lastPath.isNullOrEmpty()) {
                presenter.reloadRequested = true
                // The task carrying lastPath is posted to the worker's handler rather than run
                // here, so it executes later on that handler's looper.
                val worker = presenter.worker
                (worker.handler as Handler).post(o_2(worker, 1, presenter.lastPath, true))
            }
        }
    }

}
