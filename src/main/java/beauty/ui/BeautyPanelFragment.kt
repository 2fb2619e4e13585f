/*
 * Hosts a beauty editing panel with three tabs (skin, shape, makeup) that share one horizontal
 * item list, one seek bar, and reset, undo, save and confirm buttons. The top radio group decides
 * which adapter fills the list and which branch each seek bar, button and refresh routine takes.
 * Picking a makeup category lazily inflates a sub-panel of options, and a confirmable combination
 * shows a lazily inflated save bar. User changes go to the view model and repository, while flows
 * from them (category list, style tab, combination) push state back into the views. The adapter
 * callbacks at the bottom update the sub-panel, then recompute button states and seek bar
 * visibility.
 */
package beauty.ui

import dialog.HintDialogFragment
import makeup.model.MakeupBean
import makeup.MakeupItem
import makeup.MakeupItemHost
import makeup.model.MakeupSubOption
import app.callback.DimenIds
import app.callback.ViewIds
import app.home.BeautyTab
import app.viewmodel.BeautyViewModel
import app.viewmodel.ResourceProvider
import app.viewmodel.StickerRepository
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.fu_ui.widget.CenterLayoutManager
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import editor.filter.BaseItemAdapter
import editor.filter.CategoryAdapter
import editor.filter.FilterAdapter
import editor.filter.MakeupAdapter
import editor.filter.MakeupSelectListener
import editor.filter.StickAdapter
import editor.filter.StickSubAdapter
import editor.filter.SubItemAdapter
import editor.filter.SubOptionSelectListener
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.FilterItem
import databinding.BeautyBinding
import databinding.SaveBinding
import databinding.SubBinding

/**
 * Subclasses supply the view model, repositories and layout mode; the fragment acts as listener
 * for skin and shape item selection and for every clickable view it wires itself.
 */
abstract class BeautyPanelFragment : Fragment(), FilterAdapter.OnFilterSelectedListener, View.OnClickListener {

    // 由子类提供具体实现
    abstract val viewModel: BeautyViewModel
    abstract val dataProvider: StickerRepository
    abstract val resourceProvider: ResourceProvider
    /**
     * True selects the single layout: hiding the sub-panel then shows beautyCenterLayout instead
     * of the category group, and the bottom recover and save buttons are never touched.
     */
    abstract val isSingleLayout: Boolean

    // 核心视图绑定
    lateinit var viewBinding: BeautyBinding

    // 子视图绑定
    var subBinding: SubBinding? = null
        /**
         * Stays null until the first makeup category is bound, because its ViewStub is inflated
         * only on demand.
         */
        private set
    /**
     * Created the first time the save bar is shown, and dropped with the view so a new view
     * inflates its own stub.
     */
    private var saveBinding: SaveBinding? = null

    /**
     * Activation flag set by setActivatedState; bindings inflated later read it so they start with
     * the same activated look.
     */
    private var selected = false
    /**
     * The makeup category whose sub-panel is open; the makeup seek bar reads and writes its
     * subHost, and hidePanel clears it.
     */
    private var currentItem: MakeupItem? = null

    /**
     * Main-thread handler for delayed item selection; onPause drops anything still queued.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Adapter 实例
    private lateinit var skinAdapter: FilterAdapter
    private lateinit var shapeAdapter: FilterAdapter
    private lateinit var makeupAdapter: MakeupAdapter
    /**
     * Built only when the first STICK category is bound, then reused for later ones.
     */
    private var stickAdapter: StickAdapter? = null

    // ========================= 生命周期 =========================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adapters are made here rather than in onCreateView so their lists and selections live
        // through view recreation.
        makeupAdapter = MakeupAdapter(requireContext())
        makeupAdapter.setListener(makeupCallback)
        skinAdapter = FilterAdapter(requireContext(), this, 0)
        shapeAdapter = FilterAdapter(requireContext(), this, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = BeautyBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Removes the 200 ms selection posted by selectCategory, so a pause before it runs cancels
        // that selection.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The stubs belong to the destroyed view, so keeping these bindings would reach old views;
        // null makes the next view inflate again.
        subBinding = null
        saveBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. 初始化按钮点击事件
        viewBinding.tickBtn.setOnClickListener(this)
        viewBinding.resetBtn.setOnClickListener(this)
        viewBinding.undoBtn.setOnClickListener(this)
        viewBinding.beautyBottomRecoverBtn.setOnClickListener(this)
        viewBinding.beautyBottomSaveBtn.setOnClickListener(this)

        // 2. 触摸区域监听
        viewBinding.touchArea.setOnTouchListener(this::handleTouch)

        // 3. 滑动条监听
        viewBinding.beautySeekBar.setOnProgressChangeListener(seekBarCallback)

        // 4. 配置 ItemList 布局
        val layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The centring offset is half the centerOffset dimension; the sub-panel's option list uses
        // the same value.
        layoutManager.setCenterOffset(resources.getDimensionPixelOffset(DimenIds.centerOffset) / 2)
        viewBinding.itemList.layoutManager = layoutManager
        viewBinding.itemList.setHasFixedSize(true)

        // 5. 初始化数据源
        skinAdapter.submitList(viewModel.subItems.map { it as FilterItem })
        shapeAdapter.submitList(viewModel.beautyItems.map { it as FilterItem })

        // 6. 顶部导航切换监听
        viewBinding.beautyTopCheckGroup.setOnCheckedChangeListener(this::handleCheckChanged)
        viewBinding.beautyTopCheckGroup.check(ViewIds.skinRadio) // 默认选中皮肤

        // ================= Flow 数据响应 =================
        // 监听分类列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            // Each new category list goes to categoryAdapter, and updateButtonStates is passed as
            // the submit callback so the makeup reset and undo buttons follow the new applied
            // flags.
            dataProvider.categoryListFlow()
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { stickers -> categoryAdapter.submitList(stickers) { updateButtonStates() } }
        }

        // 监听 Tab 切换，强制关闭子面板
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.styleTypes
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect { tab: BeautyTab ->
                    if (tab == BeautyTab.Beauty && subBinding?.root?.visibility == View.VISIBLE) {
                        hidePanel()
                    }
                }
        }

        // 监听组合态切换
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.combination
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect { item ->
                    val isSingleComboMode = item != null && !item.isNone() &&
                        viewBinding.beautyTopCheckGroup.checkedRadioButtonId == ViewIds.makeupRadio
                    toggleSubPanel(isSingleComboMode)
                }
        }
    }

    // ========================= 业务逻辑与外部交互 =========================

    fun selectCategory(position: Int, itemPosition: Int) {
        when (position) {
            0 -> {
                viewBinding.beautyTopCheckGroup.check(ViewIds.skinRadio)
                if (itemPosition != -1) {
                    viewBinding.itemList.scrollToPosition(itemPosition)
                    // The list is scrolled first and selection is posted 200 ms later so the row
                    // has time to be laid out; the post is lost if the fragment pauses first.
                    handler.postDelayed({ selectSkinItem(itemPosition) }, 200)
                }
            }

            1 -> {
                viewBinding.beautyTopCheckGroup.check(ViewIds.shapeRadio)
                if (itemPosition != -1) {
                    viewBinding.itemList.scrollToPosition(itemPosition)
                    handler.postDelayed({ selectShapeItem(itemPosition) }, 200)
                }
            }

            2 -> {
                viewBinding.beautyTopCheckGroup.check(ViewIds.makeupRadio)
            }
        }
    }

    fun selectSkinItem(position: Int) {
        skinAdapter.selectOrDefer(position)
    }

    fun selectShapeItem(position: Int) {
        shapeAdapter.selectOrDefer(position)
    }

    /**
     * Closes the makeup sub-panel and undoes what bindCategory set: clears currentItem, hides the
     * seek bar and sub-panel, restores the bottom bar for the layout mode, clears the makeup
     * adapter and turns loading off.
     */
    fun hidePanel() {
        currentItem = null

        // 隐藏拖动条
        viewBinding.beautySeekBar.visibility = View.GONE
        // 隐藏子面板
        subBinding?.root?.visibility = View.GONE
        // 恢复底部底栏视图
        if (!isSingleLayout) {
            viewBinding.beautyCategoryGroup.visibility = View.VISIBLE
        } else {
            viewBinding.beautyTopCheckGroup.visibility = View.GONE
            viewBinding.beautyCenterLayout.visibility = View.VISIBLE
        }

        makeupAdapter.setItem(null)
        viewModel.emitLoading(false)
    }

    /**
     * A null item hides the seek bar and skips the progress update; a negative position skips the
     * scroll.
     */
    override fun onFilterSelected(item: FilterItem?, position: Int) {
        // 如果选中了一个滤镜，就显示进度条
        viewBinding.beautySeekBar.visibility = if (item != null) View.VISIBLE else View.GONE
        if (position >= 0) viewBinding.itemList.smoothScrollToPosition(position)
        if (item != null) updateSeekBarProgress(item)
    }

    /**
     * Opens the sub-panel for a makeup category: inflates it once, fills it by category type,
     * swaps it in for the category group, then syncs the seek bar and turns loading on.
     */
    fun bindCategory(item: MakeupItem) {
        currentItem = item

        // 延迟创建 UI 视图
        if (subBinding == null) {
            subBinding = SubBinding.bind(viewBinding.subStub.inflate())
            subBinding?.root?.isActivated = selected

            subBinding?.stickSubList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            subBinding?.stickSubList?.setHasFixedSize(true)
            val spacing = context?.resources?.getDimensionPixelOffset(DimenIds.gridSpacing) ?: 0
            // With spacing s, sub-items get s on each side, plus 3s before the first and after the
            // last.
            subBinding?.stickSubList?.addItemDecoration(GridSpacingDecoration(spacing, spacing * 3, spacing * 3))

            val centerLayoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            centerLayoutManager.setCenterOffset(resources.getDimensionPixelOffset(DimenIds.centerOffset) / 2)
            subBinding?.optionList?.layoutManager = centerLayoutManager
            subBinding?.optionList?.addItemDecoration(GridSpacingDecoration(spacing, 0, 0))

            subBinding?.closeBtn?.setOnClickListener(this)
        }

        subBinding?.titleText?.text = item.title()

        // 根据类别填充不同的子选项
        if (item.type() == "STICK") {
            subBinding?.optionList?.visibility = if (item.subHost() != null) View.VISIBLE else View.GONE
            subBinding?.titleText?.visibility = if (item.subHost() == null) View.VISIBLE else View.GONE

            if (stickAdapter == null) stickAdapter = StickAdapter(requireContext(), makeupCallback)
            stickAdapter?.setItem(item)
            subBinding?.optionList?.adapter = stickAdapter
            subBinding?.stickSubList?.adapter = StickSubAdapter(requireContext(), item, subOptionCallback)
        } else {
            // 其他类别使用美妆子选项
            if (subBinding?.stickSubList?.adapter != makeupAdapter) {
                subBinding?.stickSubList?.adapter = makeupAdapter
            }
            makeupAdapter.setItem(item)

            // Option row source, first match wins: the item's own options if expandable and
            // non-empty, else its subHost's options under the same test, else no adapter with the
            // title shown.
            if (item.isExpandable() && item.options().isNotEmpty()) {
                subBinding?.optionList?.adapter = SubItemAdapter(requireContext(), item, subOptionCallback)
                subBinding?.titleText?.visibility = if (item.subHost() == null) View.VISIBLE else View.GONE
                subBinding?.optionList?.visibility = if (item.subHost() != null) View.VISIBLE else View.GONE
            } else {
                val subHost = item.subHost()
                if (subHost != null && subHost.isExpandable() && subHost.options().isNotEmpty()) {
                    subBinding?.optionList?.adapter = SubItemAdapter(requireContext(), subHost, subOptionCallback)
                    subBinding?.titleText?.visibility = View.GONE
                    subBinding?.optionList?.visibility = View.VISIBLE
                } else {
                    subBinding?.optionList?.adapter = null
                    subBinding?.titleText?.visibility = View.VISIBLE
                }
            }
        }

        // 更改可见性
        viewBinding.beautyCategoryGroup.visibility = View.INVISIBLE
        subBinding?.root?.visibility = View.VISIBLE

        updateSeekBarVisibility()
        viewModel.emitLoading(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.tickBtn -> viewModel.emitTick()
            // 重置按钮：恢复当前分类默认值
            ViewIds.resetBtn -> {
                when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
                    // The tab's sliders go back to their neutral values (those that enable this button).
                    ViewIds.skinRadio -> {
                        skinAdapter.getCurrentList().forEach { viewModel.setFilterIntensity(it.key(), it.range().neutralValue()) }
                        skinAdapter.notifyDataSetChanged()
                    }
                    ViewIds.shapeRadio -> {
                        shapeAdapter.getCurrentList().forEach { viewModel.setFilterValue(it.key(), it.range().neutralValue()) }
                        shapeAdapter.notifyDataSetChanged()
                    }
                    // The makeup tab clears all applied makeup in the view model and asks the
                    // repository to refresh, which reaches the category list flow above.
                    ViewIds.makeupRadio -> { viewModel.resetAll(); dataProvider.refresh() }
                }
                // Both refreshes run after the reset for every tab, so the seek bar and buttons
                // show the reset values.
                updateSeekBarVisibility(); updateButtonStates()
            }
            // 撤销/恢复按钮（仅皮肤与脸型）: undo takes the last change back, recover does it again.
            ViewIds.undoBtn, ViewIds.recoverBtn -> {
                if (v.id == ViewIds.undoBtn) viewModel.undo() else viewModel.redo()
                // Only the skin and shape lists are redrawn after undo or redo; the makeup tab
                // gets just the seek bar and button refresh below.
                when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
                    ViewIds.skinRadio -> skinAdapter.notifyDataSetChanged()
                    ViewIds.shapeRadio -> shapeAdapter.notifyDataSetChanged()
                }
                updateSeekBarVisibility(); updateButtonStates()
            }
            // 子选项关闭按钮：返回主美妆面板
            ViewIds.closeBtn -> hidePanel()
            ViewIds.confirmBtn, ViewIds.applyBtn -> {
                // The combination and current resource are cleared before the saved combinations
                // are read.
                viewModel.resetCombination()
                resourceProvider.setCurrent(null)
                viewLifecycleOwner.lifecycleScope.launch {
                    // Takes just the first value of the combinations flow; an empty list applies
                    // nothing, otherwise both the view model and the repository receive the same
                    // list.
                    val currentCombos = resourceProvider.combinationsFlow().first()
                    if (currentCombos.isNotEmpty()) {
                        viewModel.applyCustomMakeups(currentCombos)
                        dataProvider.applyCombinations(currentCombos)
                    }
                }
            }
            // 帮助按钮：弹出提示对话框
            ViewIds.hintBtn -> {
                val hintDialog = HintDialogFragment()
                hintDialog.show(parentFragmentManager, HintDialogFragment::class.java.simpleName)
            }
        }
    }

    // ========================= UI 状态控制 =========================

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> viewModel.postBooleanState(false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.postBooleanState(true)
        }
        return true
    }

    /**
     * Swaps the list adapter for the checked tab; skin and shape always hide the save bar, and
     * makeup shows it only when a non-none combination is already set.
     */
    private fun handleCheckChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            ViewIds.skinRadio -> {
                toggleSubPanel(false)
                viewBinding.itemList.adapter = skinAdapter
            }
            ViewIds.shapeRadio -> {
                toggleSubPanel(false)
                viewBinding.itemList.adapter = shapeAdapter
            }
            ViewIds.makeupRadio -> {
                val combo = viewModel.combination.value
                toggleSubPanel(combo != null && !combo.isNone())
                viewBinding.itemList.adapter = categoryAdapter
            }
        }
        updateButtonStates()
        updateSeekBarVisibility()
    }

    /**
     * Progress is the inverse of the mapping in onProgressChanged: value minus min, divided by the
     * range width, times 100.
     */
    fun updateSeekBarProgress(item: FilterItem) {
        val currentValue = item.value()
        val range = item.range()
        // The default value's position as a fraction of the range, used as the seek bar's
        // outstanding point.
        val defaultOutstandingPos = (1.0 * ((range.defaultValue() - range.minValue()) / (range.maxValue() - range.minValue()))).toFloat()
        viewBinding.beautySeekBar.progress = ((currentValue - range.minValue()) / (range.maxValue() - range.minValue()) * 100).toInt()
        viewBinding.beautySeekBar.setOutstandingPointPosition(defaultOutstandingPos)
    }

    /**
     * Reads the selected item of the active tab; with no selection, or in the makeup tab with no
     * non-none subHost, the seek bar is hidden.
     */
    fun updateSeekBarVisibility() {
        when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
            ViewIds.skinRadio -> {
                val currentItem = skinAdapter.itemAt(skinAdapter.selectedPosition)
                if (currentItem != null) updateSeekBarProgress(currentItem)
                viewBinding.beautySeekBar.visibility = if (currentItem != null) View.VISIBLE else View.GONE
            }
            ViewIds.shapeRadio -> {
                val currentItem = shapeAdapter.itemAt(shapeAdapter.selectedPosition)
                if (currentItem != null) updateSeekBarProgress(currentItem)
                viewBinding.beautySeekBar.visibility = if (currentItem != null) View.VISIBLE else View.GONE
            }
            ViewIds.makeupRadio -> {
                val makeupItem = currentItem?.subHost()?.takeIf { !it.isNone() }
                if (makeupItem != null) {
                    viewBinding.beautySeekBar.setOutstandingPointPosition(100F)
                    val intensity = makeupItem.intensity()
                    // Makeup intensity goes straight to a percentage, so 0.6 shows as progress 60.
                    viewBinding.beautySeekBar.progress = (intensity * 100).toInt()
                    viewBinding.beautySeekBar.visibility = View.VISIBLE
                } else {
                    viewBinding.beautySeekBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Skin and shape: reset is enabled when any value differs from its neutral value, and recover
     * and undo are enabled when any value differs from its default value. Makeup: reset and undo
     * follow whether any category is applied.
     */
    fun updateButtonStates() {
        val vb = viewBinding
        when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
            ViewIds.skinRadio -> {
                val list = skinAdapter.getCurrentList()
                val isDirty = list.any { it.value() != it.range().neutralValue() }
                val canReset = list.any { it.value() != it.range().defaultValue() }
                vb.resetBtn.isEnabled = isDirty
                vb.beautyBottomRecoverBtn.isEnabled = canReset
                vb.undoBtn.isEnabled = canReset
                if (!isSingleLayout) vb.beautyBottomRecoverBtn.visibility = View.VISIBLE
            }
            ViewIds.shapeRadio -> {
                val list = shapeAdapter.getCurrentList()
                val isDirty = list.any { it.value() != it.range().neutralValue() }
                val canReset = list.any { it.value() != it.range().defaultValue() }
                vb.resetBtn.isEnabled = isDirty
                vb.beautyBottomRecoverBtn.isEnabled = canReset
                vb.undoBtn.isEnabled = canReset
                if (!isSingleLayout) vb.beautyBottomRecoverBtn.visibility = View.VISIBLE
            }
            ViewIds.makeupRadio -> {
                vb.resetBtn.isEnabled = categoryAdapter.getCurrentList().any { it.isApplied() }
                vb.undoBtn.isEnabled = vb.resetBtn.isEnabled
                if (!isSingleLayout) vb.beautyBottomRecoverBtn.visibility = View.GONE
            }
        }
        if (!isSingleLayout) {
            // The bottom save button shows only on the makeup tab with no combination set at all;
            // toggleSubPanel also sets it on the makeup tab, so the last caller decides.
            vb.beautyBottomSaveBtn.visibility = if (viewBinding.beautyTopCheckGroup.checkedRadioButtonId == ViewIds.makeupRadio && viewModel.combination.value == null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows or hides the save bar, inflating its stub on first show; cancel hides it again, and
     * confirm goes through onClick.
     */
    fun toggleSubPanel(show: Boolean) {
        if (show && saveBinding == null) {
            val newSaveBinding = SaveBinding.bind(viewBinding.saveStub.inflate())
            newSaveBinding.cancelBtn.setOnClickListener { toggleSubPanel(false) }
            newSaveBinding.confirmBtn.setOnClickListener(this)
            newSaveBinding.confirmBtn.isSelected = true
            saveBinding = newSaveBinding
        }
        saveBinding?.root?.isActivated = selected
        saveBinding?.root?.visibility = if (show) View.VISIBLE else View.GONE

        val isSubPanelShow = subBinding?.root?.visibility == View.VISIBLE
        // The centre layout stays invisible while either the sub-panel or the save bar is visible,
        // and comes back only when both are gone.
        viewBinding.beautyCenterLayout.visibility = if (isSubPanelShow || show) View.INVISIBLE else View.VISIBLE

        if (viewBinding.beautyTopCheckGroup.checkedRadioButtonId == ViewIds.makeupRadio) {
            viewBinding.beautyBottomSaveBtn.visibility = if (!show) View.VISIBLE else View.GONE
        }
    }

    /**
     * activated styles the background and seek bar, while newSelected is stored and pushed to the
     * adapters and to any bindings already inflated.
     */
    fun setActivatedState(newSelected: Boolean, activated: Boolean) {
        viewBinding.panelBackground.isActivated = activated
        viewBinding.beautySeekBar.isActivated = activated
        selected = newSelected
        viewBinding.activatedView.isActivated = selected

        skinAdapter.isHighlighted = selected
        shapeAdapter.isHighlighted = selected
        categoryAdapter.setHighlighted(selected)
        subBinding?.root?.isActivated = selected
        saveBinding?.root?.isActivated = selected
    }

    // ========================= 回调与内部类 =========================

    private val itemCallback = object : BaseItemAdapter.FilterAdapterListener<MakeupItem> {
        override fun onItemSelected(item: MakeupItem, position: Int, lastPosition: Int): BaseItemAdapter.ItemAction {
            bindCategory(item)
            return BaseItemAdapter.ItemAction.NOTHING
        }

        override fun updateItem(item: MakeupItem) {
            super.updateItem(item)
        }

        override fun onRangeChanged(position: Int, count: Int) {
            super.onRangeChanged(position, count)
        }

        override fun provideInflater(): LayoutInflater = layoutInflater
    }

    /**
     * This must come after itemCallback, since properties are initialised in order and an earlier
     * position would hand the adapter a null listener.
     */
    private val categoryAdapter = CategoryAdapter(itemCallback)

    private val subOptionCallback = object : SubOptionSelectListener {
        // The option is stored on its host before it is applied, so the adapters and the seek bar
        // read the new choice when they refresh below.
        override fun onSubOptionSelected(parent: MakeupItemHost, option: MakeupSubOption) {
            parent.select(option)
            viewModel.applySubMakeup(option)

            if (parent is MakeupItem) {
                if (parent.type() == "STICK") {
                    // For STICK hosts a none option shows the title and clears the stick highlight
                    // with index -1; any other option shows the option row and, when there is no
                    // subHost, highlights index 0.
                    subBinding?.optionList?.visibility = if (!option.isNone()) View.VISIBLE else View.GONE
                    subBinding?.titleText?.visibility = if (option.isNone()) View.VISIBLE else View.GONE
                    if (option.isNone()) stickAdapter?.selectIndex(-1)
                    else if (parent.subHost() == null) stickAdapter?.selectIndex(0)

                    categoryAdapter.select(parent)
                }
            }
            updateButtonStates()
            updateSeekBarVisibility()
        }
    }

    private val makeupCallback = object : MakeupSelectListener {
        // Applies the chosen bean, then makes sure the category has a real sub-option applied as
        // well.
        override fun onMakeupSelected(makeupItem: MakeupItem?, item: MakeupBean) {
            viewModel.applyMakeup(item)

            if (makeupItem != null && makeupItem.currentOption() != null) {
                if (makeupItem.currentOption()!!.isNone()) {
                    // If the current option is none, the first non-none option is applied instead:
                    // options [none, A, B] gives index 1, and STICK categories also highlight it
                    // in the sub list. If every option is none the index is -1 and nothing more is
                    // applied.
                    val firstOptionIndex = makeupItem.options().indexOfFirst { !it.isNone() }
                    if (firstOptionIndex >= 0) {
                        viewModel.applySubMakeup(makeupItem.options()[firstOptionIndex])
                        if (makeupItem.type() == "STICK") {
                            (subBinding?.stickSubList?.adapter as? StickSubAdapter)?.selectIndex(firstOptionIndex)
                        }
                    }
                } else {
                    viewModel.applySubMakeup(makeupItem.currentOption()!!)
                }
            }

            // Option row source: the bean's own options if any; otherwise a non-expandable
            // category clears the row, and an expandable one shows the row unless the bean is
            // none.
            if (item.options().isNotEmpty()) {
                subBinding?.optionList?.adapter = SubItemAdapter(requireContext(), item, subOptionCallback)
                subBinding?.titleText?.visibility = View.GONE
                subBinding?.optionList?.visibility = View.VISIBLE
            } else if (makeupItem != null && !makeupItem.isExpandable()) {
                subBinding?.optionList?.adapter = null
                subBinding?.titleText?.visibility = View.VISIBLE
            } else if (makeupItem != null && makeupItem.isExpandable()) {
                subBinding?.optionList?.visibility = if (!item.isNone()) View.VISIBLE else View.GONE
                subBinding?.titleText?.visibility = if (!item.isNone()) View.GONE else View.VISIBLE
            }

            updateButtonStates()
            updateSeekBarVisibility()
            // Runs after the refreshes and may receive null, in which case the null is passed on
            // as is.
            categoryAdapter.select(makeupItem)
        }
    }

    private val seekBarCallback = object : DiscreteSeekBar.OnProgressChangeListener {
        override fun onStartTrackingTouch(disSeekBar: DiscreteSeekBar?) {}

        override fun onProgressChanged(disSeekBar: DiscreteSeekBar?, progress: Int, fromUser: Boolean) {
            // Programmatic changes, such as updateSeekBarProgress setting progress, return here so
            // they are not written back as edits.
            if (!fromUser) return

            when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
                ViewIds.skinRadio -> {
                    skinAdapter.itemAt(skinAdapter.selectedPosition)?.let {
                        val range = it.range()
                        // Progress 0 to 100 maps linearly onto the item's range: with min -1, max
                        // 1 and progress 75 this gives 2 * 75 / 100.0 - 1 = 0.5.
                        val intensity = (range.maxValue() - range.minValue()) * progress / 100.0 + range.minValue()
                        viewModel.setFilterIntensity(it.key(), intensity)
                    }
                }
                ViewIds.shapeRadio -> {
                    shapeAdapter.itemAt(shapeAdapter.selectedPosition)?.let {
                        val range = it.range()
                        val intensity = (range.maxValue() - range.minValue()) * progress / 100.0 + range.minValue()
                        viewModel.setFilterValue(it.key(), intensity)
                    }
                }
                ViewIds.makeupRadio -> {
                    currentItem?.subHost()?.let {
                        // Makeup intensity is progress / 100, so 60 sets 0.6 on the subHost before
                        // it is applied again.
                        it.setIntensity(progress / 100.0)
                        viewModel.applyMakeup(it)
                    }
                }
            }
        }

        // Only the selected row is redrawn and the buttons recomputed when the drag ends, not on
        // every progress step.
        override fun onStopTrackingTouch(disSeekBar: DiscreteSeekBar?) {
            when (viewBinding.beautyTopCheckGroup.checkedRadioButtonId) {
                ViewIds.skinRadio -> skinAdapter.notifyItemChanged(skinAdapter.selectedPosition)
                ViewIds.shapeRadio -> shapeAdapter.notifyItemChanged(shapeAdapter.selectedPosition)
            }
            updateButtonStates()
        }
    }

    /**
     * Horizontal-only spacing: edgeSpace on both sides of every item, with startSpace added before
     * the first and endSpace after the last.
     */
    class GridSpacingDecoration(private val edgeSpace: Int, private val startSpace: Int = 0, private val endSpace: Int = 0) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            // The first-item check comes first, so a one-item list gets startSpace but not
            // endSpace.
            if (pos == 0) {
                outRect.set(startSpace + edgeSpace, 0, edgeSpace, 0)
            } else if (pos + 1 == state.itemCount) {
                // With edgeSpace 8 and endSpace 24 the last item gets 8 on the left and 32 on the
                // right.
                outRect.set(edgeSpace, 0, endSpace + edgeSpace, 0)
            } else {
                outRect.set(edgeSpace, 0, edgeSpace, 0)
            }
        }
    }
}
