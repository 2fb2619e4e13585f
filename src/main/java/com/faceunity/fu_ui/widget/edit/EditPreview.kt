/*
 * Shows a full-screen preview of a saved image or video, with back, share, enlarge, close and
 * confirm actions. The layout is inflated asynchronously, and once it is attached the binding is
 * created, the app config provider is told the preview is ready, and the click handlers are wired.
 * The host supplies the Activity through attachHost. It must call show with a path and media type
 * before share or enlarge is tapped, because both read savePath.
 */
package com.faceunity.fu_ui.widget.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.faceunity.fu_ui.view.LargePreviewActivity
import dagger.hilt.android.EntryPointAccessors
import app.callback.AppConfigProvider
import app.callback.FuCallback
import app.callback.LayoutIds
import app.callback.StringIds
import app.callback.StringResources
import yd.EditPreviewBinding

class EditPreview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Assigned only in the inflation callback, so show must not run before the layout has finished
     * inflating.
     */
    private lateinit var binding: EditPreviewBinding
    private var activity: Activity? = null
    private var launcher: ActivityResultLauncher<Intent>? = null

    private lateinit var savePath: String
    private var editMimeType = 0

    /** 初始化是否完成。 */
    private var initialized = false

    /** fu_ui 回调，点击确认按钮时使用。 */
    lateinit var fuCallback: FuCallback

    // 加载布局，完成后绑定子 view
    init {
        // The layout is inflated off the main thread, and the callback adds and wires the view
        // back on the main thread.
        AsyncLayoutInflater(context).inflate(LayoutIds.editPreview, this) { view,
                                                                                    _,
                                                                                    _ ->
            addView(view)
            binding = EditPreviewBinding.bind(view)
            setUpViews()
        }
    }

    fun setUpViews() {
        val appConfigProvider =
            EntryPointAccessors.fromApplication(context, AppConfigProvider::class.java)
        appConfigProvider.onPreviewReady(this)
        initialized = true
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
        binding.shareButton.setOnClickListener { onShareClicked(it) }
        binding.previewImage.setOnClickListener { onPreviewClicked(it) }
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.confirmButton.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    private fun onShareClicked(view: View) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savePath))
        val mimeType = if (editMimeType == 0) {
            "image/*"
        } else {
            "video/*"
        }
        intent.setType(mimeType)
        context.startActivity(Intent.createChooser(intent, resources.getString(StringResources.shareTitle)))
    }

    private fun onPreviewClicked(view: View) {
        val intent = Intent(activity, LargePreviewActivity::class.java)
        intent.putExtra("path", savePath)
        intent.putExtra("edit_type", editMimeType)
        // The preview image is the shared element under the name "image". The transition options
        // and the launch both depend on the host Activity from attachHost.
        val options = activity?.let { sharedActivity ->
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                sharedActivity,
                binding.previewImage,
                "image"
            )
        }
        activity?.let { fromActivity ->
            ActivityCompat.startActivity(fromActivity, intent, options?.toBundle())
        }
    }

    private fun onCloseClicked(view: View) {
        hide()
    }

    private fun onConfirmClicked(view: View) {
        // Does nothing until attachHost has supplied an Activity, and fuCallback must be assigned
        // before this runs.
        activity?.let { fuCallback.openGallery(it) }
    }

    /**
     * 由宿主 Activity 注入 fu_ui 所需的 host 资源。
     *
     * - [activity]：宿主 Activity，部分交互（返回/跳转大图预览等）需要 Activity。
     */
    fun attachHost(activity: Activity?, launcher: ActivityResultLauncher<Intent>) {
        this.activity = activity
        this.launcher = launcher
    }

    fun hide() {
        visibility = GONE
    }

    fun show(savePath: String, editMimeType: Int) {
        this.savePath = savePath
        this.editMimeType = editMimeType
        this.visibility = VISIBLE
        
        // 设置 toolbar 的 topMargin 避开状态栏
        val params = binding.toolbar.layoutParams as ConstraintLayout.LayoutParams
        // Pushes the toolbar below the status bar. When the view has no root insets yet, for
        // example before it is attached, the margin falls back to 0.
        params.topMargin = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        binding.toolbar.layoutParams = params
        // Glide loads the saved path into the preview and shows the placeholder drawable until the
        // image is ready.
        Glide.with(context).load(savePath).placeholder(StringIds.previewDrawable).into(binding.previewImage)
    }

}
