/*
 * Shows a collage template preview, downloads the template on request, then opens the editor for
 * it. The start launcher puts the template id into the intent under "arg_template_id", and
 * createViewModelFactory reads it back when the ViewModel is first created. onCreate sets up the
 * layout and insets, then starts three collectors that run only while the activity is at least
 * STARTED. Template state caches the template and loads its preview. Download state drives the
 * apply button's label and enabled flag. Download events open the editor on success or show a
 * toast on failure.
 */
package com.fenvaro.collage.template.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.binding.DialogButtonsBinding
import app.collage.CollageTemplate
import app.collage.di.ViewIds
import app.collage.render.GlideImageLoader
import com.fenvaro.assemble.R

import com.google.android.play.core.splitcompat.SplitCompat

import com.fenvaro.collage.template.ui.edit.CollageTemplateEditActivity

import download.DownloadEvent
import download.DownloadState

import kotlinx.coroutines.launch

/**
 * 拼图模板详情页，负责展示模板预览、下载并进入编辑器。
 *
 * 页面通过 [CollageTemplateDetailActivity.start] 启动，需要传递模板标识，
 * 并由 [TemplateDetailViewModel] 处理数据预览与下载逻辑。
 */
class CollageTemplateDetailActivity : AppCompatActivity(), View.OnClickListener {

    /** 数据驱动 UI 的 ViewModel 实例。 */
    private val viewModel: TemplateDetailViewModel by viewModels { createViewModelFactory() }
    /** 页面视图绑定。 */
    private lateinit var binding: DialogButtonsBinding
    /** 缓存当前页展示的模板实例，点击“应用”时使用。 */
    private var template: CollageTemplate? = null

    /** 启动入口，方便外部跳转。 */
    companion object Launcher {
        /**
         * 启动详情页。
         *
         * @param context 调用上下文
         * @param identity 模板唯一标识，用于获取模板数据
         */
        fun start(context: Context, identity: Long) {
            // The extra key must stay the same as the one read in createViewModelFactory, and the
            // id is written as a Long so getLongExtra can read it.
            val intent = Intent(context, CollageTemplateDetailActivity::class.java)
            intent.putExtra("arg_template_id", identity)
            context.startActivity(intent)
        }
    }

    /**
     * SplitCompat.installActivity needs a base context, so it runs only after
     * super.attachBaseContext has attached one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // 基础 Context 绑定后，再对当前 Activity 做附加处理。
        SplitCompat.installActivity(this)
    }

    /**
     * 初始化布局与状态观察。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 开启沉浸式状态栏/导航栏，确保背景透传。
        enableEdgeToEdge()
        // Light bar appearance asks for dark status and navigation bar icons over the content that
        // edge-to-edge draws behind them.
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.setAppearanceLightStatusBars(true)
        insetsController.setAppearanceLightNavigationBars(true)
        // 绑定布局并应用安全区域内边距。
        binding = DialogButtonsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The listener is set on the decor view, so that view gets the bottom padding computed in
        // applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, ::applyWindowInsets)
        // 监听 ViewModel 状态并绑定点击事件。
        observeUiState()
        // Both buttons share this activity's onClick, which tells them apart by view id.
        binding.negativeButton.setOnClickListener(this@CollageTemplateDetailActivity)
        binding.positiveButton.setOnClickListener(this@CollageTemplateDetailActivity)
    }

    /**
     * 处理返回/应用按钮点击。
     */
    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.negativeButton -> {
                // Going through the dispatcher lets any registered back callbacks handle the press
                // before the activity finishes.
                onBackPressedDispatcher.onBackPressed()
            }
            ViewIds.positiveButton -> {
                // The template stays null until TemplateState.Ready arrives, so taps before
                // loading finishes do nothing and leave the button enabled.
                val targetTemplate = template ?: return
                // The button stays disabled to block repeat apply requests until the download
                // state reports Completed or Failed.
                binding.positiveButton.isEnabled = false
                viewModel.handleIntent(DetailIntent.ApplyTemplate(targetTemplate))
            }
        }
    }

    /**
     * 只保留系统栏底部内边距作为视图的底部 padding。
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Left, top and right padding are reset to 0. For example, a 48px navigation bar gives a
        // bottom padding of 48px and no other padding.
        view.setPadding(0, 0, 0, bars.bottom)
        // The insets are returned unconsumed, so child views can still receive them.
        return insets
    }

    /**
     * 观察 ViewModel 状态：模板数据、下载进度与事件。
     */
    private fun observeUiState() {
        // repeatOnLifecycle cancels all three child collectors when the activity drops below
        // STARTED, and restarts them when it is STARTED again.
        lifecycleScope.launch {
            // 在 STARTED 生命周期内收集。
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 监听模板加载结果，成功时绑定预览图。
                launch {
                    viewModel.template.collect { state ->
                        when (state) {
                            is TemplateState.Loading -> Unit
                            is TemplateState.Error -> Unit
                            is TemplateState.Ready -> {
                                // The cached template is what both the apply click and the success
                                // event read.
                                template = state.template
                                GlideImageLoader.loadUrl(this@CollageTemplateDetailActivity,
                                    state.template.previewUrl, binding.closeButton)
                            }
                        }
                    }
                }
                // 跟踪下载进度，错误/成功时更新按钮文案。
                launch {
                    // Idle and Starting leave the button unchanged. Only Completed and Failed
                    // re-enable it.
                    viewModel.state.collect { state ->
                        when (state) {
                            is DownloadState.Idle -> Unit
                            is DownloadState.Progress -> {
                                // For example, a percent of 42 shows "42%" in place of the apply
                                // label.
                                binding.positiveButton.text = "${state.percent}%"
                            }
                            is DownloadState.Completed -> {
                                binding.positiveButton.isEnabled = true
                                binding.positiveButton.setText(R.string.collage_template_apply)
                            }
                            is DownloadState.Failed -> {
                                binding.positiveButton.isEnabled = true
                                binding.positiveButton.setText(R.string.collage_template_apply)
                            }
                            is DownloadState.Starting -> Unit
                        }
                    }
                }
                // 下载事件成功后跳转编辑页，失败则提示。
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is DownloadEvent.Success -> {
                                // return@collect skips only this event, so the collector keeps
                                // running if the template has not loaded yet.
                                val current = template ?: return@collect
                                // Dismiss is sent on both success and failure, before navigating
                                // away or showing the toast.
                                viewModel.handleIntent(DetailIntent.Dismiss)
                                CollageTemplateEditActivity.launcher.start(this@CollageTemplateDetailActivity, current.identity)
                            }
                            is DownloadEvent.Failed -> {
                                event.throwable.printStackTrace()
                                viewModel.handleIntent(DetailIntent.Dismiss)
                                Toast.makeText(this@CollageTemplateDetailActivity, "Download failed", Toast.LENGTH_SHORT).show()
                            }
                            // The events flow can emit null, and a null event changes nothing.
                            null -> Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建携带路由参数的 ViewModel 工厂。
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // A missing extra gives -1, which is passed to the factory unchanged. This happens, for
        // example, when the activity is launched without going through start.
        val identity = intent.getLongExtra("arg_template_id", -1L)
        return TemplateDetailViewModel.Factory(
            application = application,
            templateId = identity
        )
    }
}
