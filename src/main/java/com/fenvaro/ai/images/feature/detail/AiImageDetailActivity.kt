/*
 * Runs a detail screen that fills image slots and submits AI image jobs in one of two entry modes:
 * a category image, whose detail is loaded through the view model, or an enhance type with a fixed
 * preview. A slot pick goes through an optional tips dialog, the media permission request, the
 * picker and, for person slots in portrait modes, a face check before the path reaches the slot
 * adapter. A click on the content layout asks for notification permission on Android 13 and later,
 * then runs startGeneration. That method checks that every slot is filled, deducts points through
 * the callback when the mode costs points, shows the generating dialog and hands the work to the
 * view model. The pending slot position, the loaded detail and the task id are shared across these
 * callbacks, and the position and task id survive recreation through the saved state.
 */
package com.fenvaro.ai.images.feature.detail

import ai.image.support.FaceDetectorHelper
import ai.image.support.ImageLoader
import ai.image.support.PermissionHelper
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.detail.BaseDetailActivity
import app.imagegen.ui.AiImageGeneratingDialog
import app.imagegen.ui.SpacingItemDecoration
import app.images.adapter.MaterialAdapter
import app.images.adapter.PresetAdapter
import app.images.adapter.SlotAdapter
import app.media.types.HistoryViewModel
import app.res.ResourceIdsB
import app.res.ResourceIdsC
import app.res.ResourceIdsD
import app.res.ResourceIdsF
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import app.ui.util.parseEntryMode
import app.ui.util.showPermissionDialog
import com.google.android.play.core.splitcompat.SplitCompat
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.ImageDetail
import com.fenvaro.ai.images.data.model.Material
import com.fenvaro.ai.images.data.model.Preset
import com.fenvaro.ai.images.data.model.Provider
import com.fenvaro.ai.images.feature.generation.GenerationRequest
import com.fenvaro.ai.images.feature.generation.GenerationResultContract
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import com.fenvaro.ai.images.feature.generation.GenerationResult
import kotlinx.coroutines.launch
import selectorcontract.MediaSelectContract
import ui.binding.ConstraintScreenBinding

/**
 * AI 图片详情页：按入口模式展示素材、画风与槽位，并提交生成或增强任务。
 */
class AiImageDetailActivity : BaseDetailActivity(), View.OnClickListener,
    AiImageGeneratingDialog.OnRunInBackgroundListener {
    /**
     * Inflated in onCreate before anything else reads it; the companion accessors hand it to the
     * event collector.
     */
    internal lateinit var binding: ConstraintScreenBinding

    // 回调
    lateinit var aiImageCallback: AiImageCallback

    /**
     * Receives every DetailAction; its Detail state fills the three lists and the cost text.
     */
    internal val viewModel by viewModels<DetailViewModel>()
    internal val pointsViewModel by viewModels<HistoryViewModel>()

    // 适配器
    private lateinit var materialsAdapter: MaterialAdapter;
    private lateinit var presetsAdapter: PresetAdapter;
    /**
     * Holds the slots and their chosen paths; startGeneration compares its path list with its item
     * count to find unfilled slots.
     */
    private lateinit var slotsAdapter: SlotAdapter

    // 权限
    internal lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>;
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    // ActivityResult Launcher
    private lateinit var pickerLauncher: ActivityResultLauncher<SelectorOption>
    private lateinit var generationLauncher: ActivityResultLauncher<GenerationRequest>
    /**
     * Opened in onCreate on the "ai_image_pref" file; only the "pick_tips_showed" flag is read
     * here, to decide whether the tips dialog comes before a pick.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    /**
     * Created on the first portrait pick and closed in onDestroy, so it stays null if no portrait
     * pick happens.
     */
    private var faceDetectorHelper: FaceDetectorHelper? = null

    // 数据
    private lateinit var entryMode: DetailEntryMode
    /**
     * Latest detail from the view model state; while it is null, a category-image generation
     * returns without doing anything.
     */
    private var imageDetail: ImageDetail? = null

    /**
     * Slot index waiting for a picked image, or -1 when no pick is pending; set before the
     * permission request and cleared once the path is placed.
     */
    private var slotPickPosition = -1
    private var title = ""
    /**
     * Read from saved state or the intent, with -1 as the default, and passed unchanged in each
     * PostGenerateImageTask.
     */
    internal var taskId = -1L

    /**
     * With edge-to-edge on, the app bar is padded by the status bar height; returning the insets
     * unchanged lets child views still receive them.
     */
    private fun applyTopInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(0, bars.top, 0, 0)
        return insets
    }

    /**
     * Pads the root by the navigation bar height only, so the bottom content stays above the
     * gesture or button bar.
     */
    private fun applyBottomInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(0, 0, 0, bars.bottom)
        return insets
    }

    /**
     * A selected content layout blocks further submissions with a tip; on Android 13 and later
     * generation starts from the notification permission callback, whatever the user answers.
     */
    override fun onClick(v: View) {
        if (binding.contentLayout.isSelected){
            Toast.makeText(this, ResourceIdsH.generatingTip, Toast.LENGTH_SHORT).show()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            startGeneration()
        }
    }

    // ─────────────────────── 槽位操作 ───────────────────────

    private fun handleSlotPick(pos: Int) {
        // Remembers the slot first; the tips dialog is shown with continueEvent set until the flag
        // is true, and otherwise the media permission request is made straight away.
        slotPickPosition = pos
        if (!sharedPreferences.getBoolean("pick_tips_showed", false)) {
            DetailDialogFragment
                .show(supportFragmentManager, continueEvent = true)
        } else {
            permissionsLauncher.launch(PermissionHelper.getMediaPermissions(this))
        }
    }

    /**
     * Replacing an image skips the tips dialog and asks for media permissions directly for that
     * slot.
     */
    private fun requestMediaPermissions(pos: Int) {
        slotPickPosition = pos
        permissionsLauncher.launch(PermissionHelper.getMediaPermissions(this))
    }

    private fun removeSlot(pos: Int) {
        slotsAdapter.removeImagePath(pos)
    }

    // ─────────────────────── 权限 / 截取 / 生成回调 ───────────────────────

    private fun onPermissionsResult(grants: Map<String, Boolean>) {
        // The helper splits the grant map into granted, denied and permanently denied lists before
        // they are handled below.
        PermissionHelper.dispatchResults(this, grants) { grantedList, denied, alwaysDenied ->
            onGalleryPermissionResult(grantedList, denied, alwaysDenied)
        }
    }

    private fun onGalleryPermissionResult(granted: List<String>, denied: List<String>, alwaysDenied: List<String>) {
        // Branch order matters: one granted permission opens the picker even when others were
        // denied, e.g. {A: true, B: false} opens the picker and shows no tip.
        when {
            // The picker takes its day-night mode from the callback so that it matches the host
            // app.
            granted.isNotEmpty() -> pickerLauncher.launch(SelectorOption.Builder(2, 0, 3).setDayNightMode(aiImageCallback.galleryDayNightMode).build())
            denied.isNotEmpty() -> Toast.makeText(this, ResourceIdsH.permissionDeniedTip, Toast.LENGTH_SHORT).show()
            alwaysDenied.isNotEmpty() -> showPermissionDialog()
        }
    }

    private fun onNotificationPermissionResult(isGranted: Boolean) {
        // 无论是否允许通知权限，都可以生成，通知权限只是用于通知用户生成结果
        startGeneration()
        if (!isGranted) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun onMediaPicked(result: Pair<*, List<MediaItem>>) {
        val paths = result.second
        // A cancelled pick returns an empty list; in that case, or with no pending slot, nothing
        // changes and the pending position stays as it was.
        if (paths.isEmpty() || slotPickPosition == -1) return
        val slot = slotsAdapter.getSlotAt(slotPickPosition)
        // 分类图生成 或者 美化 时，进行人像检测
        val isPortraitOpt = entryMode is DetailEntryMode.CategoryImage || (entryMode is DetailEntryMode.Enhance && (entryMode as DetailEntryMode.Enhance).enhanceType == EnhanceType.BEAUTY)
        // Face checking applies only to person slots in category-image mode or beauty enhance; a
        // person slot in super-resolution mode, for example, gets the path directly.
        if (slot.type == GenerateSlotType.PERSON && isPortraitOpt) {
            if (faceDetectorHelper == null) faceDetectorHelper = FaceDetectorHelper(this.application)
            // The face check suspends, so it runs in lifecycleScope; only the first picked item is
            // checked, and the path is placed only when a valid face is found.
            lifecycleScope.launch {
                val path = paths[0].path
                if (faceDetectorHelper?.isValidFaceImage(path) == true) {
                    slotsAdapter.setImagePath(path, slotPickPosition)
                }
                // Cleared after the check whatever its outcome, so a rejected image leaves the
                // slot empty and no pick pending.
                slotPickPosition = -1
            }
        } else {
            slotsAdapter.setImagePath(paths[0].path, slotPickPosition)
            slotPickPosition = -1
        }
    }

    /**
     * Only codes 10 and 11 are handled and other codes are ignored; code 10 replaces the slot
     * paths only when the result carries any.
     */
    private fun onGenerationResult(result: GenerationResult) {
        when (result.code) {
            10 -> {
                val paths = result.paths;
                if (paths.isNotEmpty()) slotsAdapter.setImagePaths(paths)
            }

            11 -> {
                // Code 11 opens the history screen and closes this one.
                AiImageHistoryActivity.launch(this)
                finish()
            }
        }
    }

    // ─────────────────────── 数据 / 事件 ───────────────────────

    private fun onPresetSelected(preset: Preset) {
        loadPreview(preset.preview)
    }

    private fun onMaterialSelected(material: Material) {
        loadPreview(material.preview)
    }

    // ─────────────────────── 入口事件 ───────────────────────

    private fun sendEntryEvent() {
        // Category images load their detail by image id and pass on the skip_confirm extra;
        // enhance modes set up their slot from the enhance type.
        when (val mode = entryMode) {
            is DetailEntryMode.CategoryImage -> {
                viewModel.handleIntent(DetailAction.LoadImageDetail(mode.imageId))
                if (intent.getBooleanExtra("skip_confirm", false)) {
                    viewModel.handleIntent(DetailAction.SetSkipConfirm(true))
                }
            }

            is DetailEntryMode.Enhance -> {
                viewModel.handleIntent(DetailAction.SetupEnhanceSlot(mode.enhanceType))
            }
        }
        lifecycleScope.launch {
            // Collection stops when the screen is stopped and restarts on start, so each restart
            // sends the current state through the adapters again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 更新内容显示
                viewModel.state.collect { state ->
                    if (state is DetailState.Detail) {
                        // The detail is stored before showPoints so that a later startGeneration
                        // uses the same detail whose cost is on screen.
                        slotsAdapter.submitList(state.detail.slots)
                        imageDetail = state.detail
                        showPoints(state.detail)
                        materialsAdapter.submitList(state.detail.materials)
                        presetsAdapter.submitList(state.detail.presets)
                        // Replaces the title taken from the intent with the detail's localized
                        // title.
                        supportActionBar?.title = state.detail.image.localizedTitle
                    }
                }
            }
        }
    }

    // ─────────────────────── 积分扣费 ───────────────────────

    private suspend fun deductPointsAndContinue(
        id: Long, points: Int, model: String,
        provider: Provider, prompt: String,
        slots: List<String>, coverUrl: String,
    ) {
        // A task is submitted for each true emission; a false emission submits nothing and shows
        // nothing from this method.
        aiImageCallback.deductPoints(points, this).collect { success ->
            if (success) {
                submitTask(id, points, model, provider, prompt, slots, coverUrl)
            }
        }
    }

    // ─────────────────────── 辅助方法 ───────────────────────
    override fun onRunInBackground() {
        // Called from the generating dialog; it moves the user to the history screen and closes
        // this one.
        AiImageHistoryActivity.launch(this)
        finish()
    }

    private fun loadPreview(path: String?) {
        // The preview URL is the callback's resource base followed by the path; a null path adds
        // the text "null", as Kotlin string templates do.
        val url = aiImageCallback.resourcesUrl + path
        ImageLoader.loadImage(this, binding.iconImage, url, clearDiskCacheStrategy = false, isLoadTemplate = false)
    }

    // 启动生成
    private fun startGeneration() {
        // For example, three slots with only two chosen paths shows the tip and submits nothing.
        val slots = slotsAdapter.imagePathList
        if (slots.size < slotsAdapter.itemCount) {
            Toast.makeText(this, ResourceIdsH.selectAllSlotsTip, Toast.LENGTH_SHORT).show()
            return
        }

        when (val mode = entryMode) {
            is DetailEntryMode.Enhance -> {
                val actionId = mode.enhanceType
                // An enhance mode with no slots does nothing.
                if (slots.isNotEmpty()) {
                    if (actionId == EnhanceType.SUPER_RESOLUTION) {
                        // 超分
                        AiImageGeneratingDialog.show(supportFragmentManager, 5000L)
                        viewModel.saveImages(actionId.id, step = 0, images = slots) // 超分0，其他1
                    } else if (actionId == EnhanceType.ENHANCE) {
                        // 高清
                        val points = aiImageCallback.pointsRule.defaultPoints
                        // Enhance deducts the callback's default points first, and shows the
                        // dialog and saves the images only after a successful deduction.
                        lifecycleScope.launch {
                            aiImageCallback.deductPoints(points, this@AiImageDetailActivity)
                                .collect { success ->
                                    if (success) {
                                        AiImageGeneratingDialog.showExternallyDriven(supportFragmentManager)
                                        viewModel.saveImages(actionId.id, step = 1, images = slots)
                                    }
                                }
                        }
                    } else if (actionId == EnhanceType.BEAUTY) {
                        // 美化
                        val points = aiImageCallback.pointsRule.defaultPoints
                        // Beauty follows the same order as enhance: deduct the default points,
                        // then show the dialog and save with step 1.
                        lifecycleScope.launch {
                            aiImageCallback.deductPoints(points, this@AiImageDetailActivity)
                                .collect { success ->
                                    if (success) {
                                        AiImageGeneratingDialog.showExternallyDriven(supportFragmentManager)
                                        viewModel.saveImages(actionId.id, step = 1, images = slots)
                                    }
                                }
                        }
                    }
                }
            }

            is DetailEntryMode.CategoryImage -> {
                // Until the detail has loaded there is nothing to submit, so the click is ignored.
                val detail = imageDetail ?: return
                val model = detail.image.model
                val provider = detail.image.provider
                // Uses the same cost calculation as showPoints, so the amount deducted matches the
                // amount shown.
                val points = detail.image.getPoints(detail.pointsRule)
                // 获取封面背景
                var cover = ""
                // With no selected material the cover stays empty; otherwise it is the resource
                // base plus the material path.
                materialsAdapter.selectedMaterial?.let { m ->
                    cover = aiImageCallback.resourcesUrl + m.path
                }
                // 获取选中的画风
                var promptProcess = ""
                // With no selected preset, or a preset with a null prompt, an empty prompt is
                // sent.
                presetsAdapter.selectedPreset?.let { preset ->
                    promptProcess = preset.prompt ?: ""
                }
                // Deduction suspends, so it runs in lifecycleScope; the task is submitted only
                // after the callback reports success.
                lifecycleScope.launch {
                    deductPointsAndContinue(detail.image.id, points, model, provider, promptProcess, slots, cover)
                }

            }
        }

    }

    private fun submitTask(
        id: Long, points: Int, model: String,
        provider: Provider, prompt: String,
        slots: List<String>, coverUrl: String,
    ) {
        // The dialog is shown before the task is posted so that it is already on screen when
        // progress events arrive.
        AiImageGeneratingDialog.showExternallyDriven(supportFragmentManager)
        viewModel.handleIntent(
            DetailAction.PostGenerateImageTask(taskId, id, prompt, coverUrl, slots, false, points, model, provider)
        )
    }

    /**
     * The first '*' in the formatted cost text is covered by the points icon, so the format string
     * has to contain one.
     */
    private fun showGenerateCost(points: Int) {
        val text = getString(ResourceIdsH.generateCostFormat, points)
        val tv = binding.subtitleText
        val span  = SpannableString(text)
        // The icon is sized to a square of the line height so that it lines up with the text.
        val tag = ContextCompat.getDrawable(this, ResourceIdsG.pointsIcon)?.apply {
            setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight())
        }
        // ALIGN_BOTTOM places the icon on the line's bottom edge.
        val vAlignImageSpan = ImageSpan(tag!!, ImageSpan.ALIGN_BOTTOM)
        val firstIndex = span.indexOf('*')
        span.setSpan(vAlignImageSpan, firstIndex, firstIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.subtitleText.setText(span)
    }

    private fun showPoints(detail: ImageDetail) {
        showGenerateCost(detail.image.getPoints(detail.pointsRule))
    }

    // ─────────────────────── 生命周期 ───────────────────────

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Called after the base context is attached, so that this activity can use code and
        // resources from installed split modules.
        SplitCompat.installActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, which is why the two inset listeners below add padding.
        enableEdgeToEdge()
        binding = ConstraintScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBar) { v, i -> applyTopInsets(v, i) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, i -> applyBottomInsets(v, i) }

        // Saved state wins over the intent, so a recreated screen keeps the task id it last saved.
        taskId = savedInstanceState?.getLong("task_id", -1) ?: intent.getLongExtra("task_id", -1)
        // A pending pick position comes only from saved state; a fresh launch starts with none.
        slotPickPosition = savedInstanceState?.getInt("slot_pick_position", -1) ?: -1

        val defaultTitle = getString(ResourceIdsH.defaultTitle)
        // Reads the entry mode and its title from the intent extras, with the default title as a
        // fallback.
        entryMode = intent.parseEntryMode(defaultTitle)
        title = entryMode.title

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let { bar ->
            bar.title = title
            bar.setHomeAsUpIndicator(ResourceIdsC.backIcon)
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
        }

        // ActivityResult Launchers
        permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionsResult(it) }
        // All launchers are registered in onCreate because the Activity Result API requires
        // registration before the activity reaches STARTED.
        notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { onNotificationPermissionResult(it) }
        sharedPreferences = getSharedPreferences("ai_image_pref", MODE_PRIVATE)
        pickerLauncher = registerForActivityResult(MediaSelectContract()) { onMediaPicked(it) }
        ActivityResultContracts.StartActivityForResult()
        generationLauncher = registerForActivityResult(GenerationResultContract()) { onGenerationResult(it) }

        // RecyclerViews
        val requestManager = Glide.with(this)
        // One Glide request manager, bound to this activity's lifecycle, is shared by all three
        // adapters.
        val padding = resources.getDimensionPixelOffset(ResourceIdsB.listPadding)
        val spacing = resources.getDimensionPixelOffset(ResourceIdsB.listSpacing)
        binding.secondList.addItemDecoration(SpacingItemDecoration(padding, spacing))
        // Reads the callback's resource base here, so aiImageCallback must be set before onCreate
        // reaches this line.
        presetsAdapter = PresetAdapter(requestManager, aiImageCallback.resourcesUrl) { onPresetSelected(it) }
        binding.secondList.adapter = presetsAdapter
        binding.firstList.addItemDecoration(SpacingItemDecoration(padding, spacing))
        materialsAdapter = MaterialAdapter(requestManager, aiImageCallback.resourcesUrl) { onMaterialSelected(it) }
        binding.firstList.adapter = materialsAdapter

        val slotPadding = resources.getDimensionPixelOffset(ResourceIdsB.slotPadding)
        val slotSpacing = resources.getDimensionPixelOffset(ResourceIdsB.slotSpacing)
        binding.thirdList.addItemDecoration(SpacingItemDecoration(slotPadding, slotSpacing))
        // Adding an image goes through the tips check, replacing goes straight to permissions, and
        // removing clears the slot in the adapter.
        slotsAdapter = SlotAdapter(
            requestManager,
            onAddImage = { handleSlotPick(it) },
            onReplaceImage = { requestMediaPermissions(it) },
            onRemoveImage = { removeSlot(it) })
        binding.thirdList.adapter = slotsAdapter

        // 补充额外显示

        if (entryMode is DetailEntryMode.Enhance){
            // Each enhance type shows its own fixed preview; the when covers all three types.
            val hint = when((entryMode as DetailEntryMode.Enhance).enhanceType){
                EnhanceType.ENHANCE -> ResourceIdsC.enhancePreview
                EnhanceType.SUPER_RESOLUTION -> ResourceIdsC.superResolutionPreview
                EnhanceType.BEAUTY -> ResourceIdsC.beautyPreview
            }
            binding.iconImage.setImageResource(hint)
            // Super-resolution hides the cost line because no points are deducted for it; the
            // other types show the default points that startGeneration deducts.
            if ((entryMode as DetailEntryMode.Enhance).enhanceType == EnhanceType.SUPER_RESOLUTION){
                binding.subtitleText.visibility = View.GONE
            }else{
                val defaultPoints  = aiImageCallback.pointsRule.defaultPoints
                showGenerateCost(defaultPoints)
            }
        }

        // Runs after the adapters exist, because the state collector submits lists to them.
        sendEntryEvent()
        // The view model's events: progress, results, failures and the pick tips' continue.
        lifecycleScope.launch { ObserveFlowsLambda(this@AiImageDetailActivity)(this) }

        // The click listener is attached last, once the launchers and adapters it depends on
        // exist.
        binding.contentLayout.setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(ResourceIdsF.detailMenu, menu)
        // Returns the superclass result after the detail menu is inflated.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation closes the screen instead of navigating to a parent.
            android.R.id.home -> finish()
            // The help item opens the same tips dialog with false, where a slot pick passes true.
            ResourceIdsD.helpItem -> DetailDialogFragment.show(supportFragmentManager, false)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The pick position is saved only while a pick is pending.
        if (slotPickPosition != -1) {
            outState.putInt("slot_pick_position", slotPickPosition)
        }
        // 保存任务 ID
        outState.putLong("task_id", taskId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper exists only if a portrait pick happened, so the null check avoids closing one
        // that was never made.
        if (faceDetectorHelper != null) faceDetectorHelper!!.close()
    }

    /**
     * start builds the launch intent; the internal functions let code outside the class read and
     * change the screen's private state.
     */
    companion object Starter {
        // Accessors of the screen's state for the collectors and coroutines beside it.
        internal fun getBinding(activity: AiImageDetailActivity) = activity.binding
        internal fun getViewModel(activity: AiImageDetailActivity) = activity.viewModel
        internal fun getSlotsAdapter(activity: AiImageDetailActivity) = activity.slotsAdapter
        internal fun getMaterialsAdapter(activity: AiImageDetailActivity) = activity.materialsAdapter
        internal fun getPresetsAdapter(activity: AiImageDetailActivity) = activity.presetsAdapter
        internal fun getSlotPickPosition(activity: AiImageDetailActivity) = activity.slotPickPosition
        internal fun setSlotPickPosition(activity: AiImageDetailActivity, position: Int) {
            activity.slotPickPosition = position
        }
        /**
         * Returns the face detector helper, which is null until the first portrait pick.
         */
        internal fun getImageSaver(activity: AiImageDetailActivity) = activity.faceDetectorHelper
        internal fun showPreview(activity: AiImageDetailActivity, path: String?) = activity.loadPreview(path)
        internal fun setImageDetail(activity: AiImageDetailActivity, detail: ImageDetail) {
            activity.imageDetail = detail
        }
        /**
         * Refreshes the cost text from the given detail.
         */
        internal fun onPointsChanged(activity: AiImageDetailActivity, detail: ImageDetail) = activity.showPoints(detail)

        /**
         * @param mode 进入方式
         * @param taskId 任务ID
         * @param skipConfirm 是否跳过确认
         */
        fun start(context: Context, mode: DetailEntryMode, taskId: Long = -1, skipConfirm: Boolean = false) {
            val intent = Intent(context, AiImageDetailActivity::class.java)
            // CLEAR_TOP removes any activities above an existing instance of this screen in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // parseEntryMode reads the title back from this extra, with the default title as a
            // fallback.
            intent.putExtra("image_title", mode.title)
            when (mode) {
                is DetailEntryMode.CategoryImage -> {
                    intent.putExtra("category_id", mode.categoryId)
                    intent.putExtra("image_id", mode.imageId)
                    intent.putExtra("skip_confirm", skipConfirm)

                    // The task id is sent only in category-image mode, so enhance launches start
                    // with -1.
                    intent.putExtra("task_id", taskId)
                }

                is DetailEntryMode.Enhance -> {
                    // Enhance mode sends only the enhance type id, which parseEntryMode reads back
                    // in onCreate.
                    intent.putExtra("action_id", mode.enhanceType.id)
                }
            }

            context.startActivity(intent)
        }
    }
}
