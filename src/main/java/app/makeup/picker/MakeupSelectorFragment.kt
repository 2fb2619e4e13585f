/*
 * Shows a horizontal picker for one makeup group and passes taps on to a shared store. The group
 * is chosen by a key taken from the fragment arguments. The store's groups flow is mapped to the
 * first group whose key matches, and this state flow is started eagerly in onCreate so it is
 * already running before the view exists. Each group it emits rebuilds the list adapter: a group
 * keyed "STICK" gets a sub-option adapter, any other group gets a style adapter, and the list then
 * scrolls to the current selection. Both listeners change the group's selection fields before
 * calling the store.
 */
package app.makeup.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.faceunity.fu_ui.widget.CenterLayoutManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import makeup.model.ItemGroup
import makeup.model.MakeupBean
import makeup.model.MakeupSubOption
import makeup.model.SubOptionHolder
import app.makeup4.DividerDecoration
import app.makeup4.MakeupStyleAdapter
import app.makeup4.MakeupSubOptionAdapter
import app.makeup4.MakeupSelectListener
import app.makeup4.SubOptionSelectListener
import databinding.FragmentMakeupSelectorBinding
import app.beauty3.EditorPreviewViewModel
import app.beauty3.FaceBeautyStore

internal class MakeupSelectorFragment : BaseFragment {

    private lateinit var viewBinding: FragmentMakeupSelectorBinding
    private var makeupClassKey: String? = null
    private val makeupViewModel by activityViewModels<EditorPreviewViewModel>()
    /**
     * The store is scoped to the parent fragment, or to that fragment's parent when the parent is
     * a NestedHostFragment, so every picker under the same host shares one store instance.
     */
    private val selectionViewModel by viewModels<FaceBeautyStore>(ownerProducer = {
        requireParentFragment().let {
            if (it is NestedHostFragment) {
                it.requireParentFragment()
            } else {
                it
            }
        }
    })
    /**
     * Emits null until a group with a matching key appears, and keeps emitting null when the key
     * is null because the predicate then returns false. mapLatest drops a pending lookup when a
     * newer list arrives.
     */
    private val selectionFlow: StateFlow<ItemGroup?> by lazy {
        selectionViewModel.groups.mapLatest { list ->
            list.firstOrNull {
                makeupClassKey?.let { key -> key == it.key } ?: false
            }
        }.stateIn(lifecycleScope, SharingStarted.Eagerly, null)
    }

    /**
     * Tapping a non-selectable sub-option makes it the host's selection. Tapping a selectable one
     * clears the host selection, and also the selected item when the host is a group. In every
     * case the tapped option is sent to the store last.
     */
    private val subOptionListener = object : SubOptionSelectListener {
        override fun onSubOptionSelected(host: SubOptionHolder, subOption: MakeupSubOption) {
            if (!subOption.selectable) {
                host.selected = subOption
                // 贴纸未选择样式时默认选中第一个
                if (host is ItemGroup && host.key == "STICK" && host.selectedItem == null) {
                    // Takes the first item, so this branch expects the "STICK" group to have a
                    // non-null, non-empty items list.
                    val bean = host.items!![0]
                    host.selectedItem = bean
                    selectionViewModel.updateMakeup(bean)
                }
            } else {
                host.selected = null
                if (host is ItemGroup) {
                    host.selectedItem = null
                }
            }
            selectionViewModel.selectSubOption(subOption)
        }
    }
    private val makeupListener = object : MakeupSelectListener {
        override fun onMakeupSelected(group: ItemGroup?, makeupBean: MakeupBean) {
            selectionViewModel.updateMakeup(makeupBean)
            // When the group has sub-options, its selection decides what is sent again. Otherwise
            // the bean's own sub-options are used. Example: group.selected is selectable and the
            // options are [A selectable, B not selectable], so index is 1 and B is sent.
            if (group != null && group.hasSubOptions) {
                // 如果sub被选择了
                val currentSub = group.selected
                if (currentSub != null) {
                    if (!currentSub.selectable) {
                        // sub不可以选择
                        selectionViewModel.selectSubOption(currentSub)
                    } else {
                        val index = group.subOptions.indexOfFirst {
                            !it.selectable
                        }
                        if (index >= 0) {
                            selectionViewModel.selectSubOption(group.subOptions[index])
                        }
                    }
                }
            } else if (makeupBean.hasSubOptions) {
                val currentSub = makeupBean.selected
                // sub不可以选择，
                if (currentSub != null && !currentSub.selectable) {
                    selectionViewModel.selectSubOption(currentSub)
                } else {
                    val index = makeupBean.subOptions.indexOfFirst {
                        !it.selectable
                    }
                    if (index >= 0) {
                        selectionViewModel.selectSubOption(makeupBean.subOptions[index])
                    }
                }
            }
        }

    }

    constructor() : super()

    /**
     * @param makeupClassKey 指定修饰key
     */
    constructor(makeupClassKey: String) : super() {
        arguments = Bundle().apply {
            putString(ARG_MAKEUP_CLASS_KEY, makeupClassKey)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeupClassKey = arguments?.getString(ARG_MAKEUP_CLASS_KEY)
        // Reading the lazy property here starts the eager flow after the key has been set, so the
        // first lookup already sees the key.
        selectionFlow
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentMakeupSelectorBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val startInset = resources.getDimensionPixelOffset(PickerDimens.itemSpace)
        val innerInset = resources.getDimensionPixelOffset(PickerDimens.itemSpaceEnd)
        val dividerWidth = resources.getDimension(PickerDimens.dividerSpace)
        val dividerHeight = resources.getDimension(PickerDimens.dividerWidth)
        val dividerColor = ResourcesCompat.getColor(
            resources,
            Colors.dividerColor,
            null
        )
        // The second and third inset values are three times the start inset. All values come from
        // dimension and color resources.
        viewBinding.recyclerView.addItemDecoration(
            DividerDecoration(
                startInset,
                startInset * 3,
                startInset * 3,
                innerInset,
                dividerColor,
                dividerWidth,
                dividerHeight
            )
        )
        val centerOffset = resources.getDimensionPixelOffset(PickerDimens.itemSize)

        val centerLayoutManager = CenterLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The center offset passed in is half of one item's size.
        centerLayoutManager.setCenterOffset(centerOffset / 2)
        viewBinding.recyclerView.layoutManager = centerLayoutManager
        viewBinding.recyclerView.setHasFixedSize(true)

        // Each emitted group replaces the adapter outright. The launch is bound to the view's
        // lifecycle, while flowWithLifecycle gates collection on the fragment's own lifecycle at
        // its default STARTED state.
        viewLifecycleOwner.lifecycleScope.launch {
            selectionFlow.flowWithLifecycle(lifecycle).collect {
                if (it != null && it.key == "STICK") {
                    // 贴纸模式
                    viewBinding.recyclerView.adapter = MakeupSubOptionAdapter(
                        requireContext(),
                        it,
                        subOptionListener
                    )
                    // 当前选择的贴纸
                    val currentSel = it.selected
                    if (currentSel != null) {
                        val index = it.subOptions.indexOfFirst { i ->
                            currentSel.key == i.key
                        }
                        if (index >= 0) {
                            // The offset is half of the preview height minus one item size. For
                            // example, a height of 400 and an item size of 80 give (400 - 80) / 2
                            // = 160 pixels.
                            centerLayoutManager.scrollToPositionWithOffset(
                                index,
                                (makeupViewModel.previewSize().value.height - resources.getDimensionPixelOffset(PickerDimens.itemSize)) / 2
                            )
                        }
                    }
                } else if (it != null) {
                    val adapter = MakeupStyleAdapter(requireContext())
                    adapter.setGroup(it)
                    adapter.setListener(makeupListener)
                    viewBinding.recyclerView.adapter = adapter
                    val selectedMakeupBean = it.selectedItem
                    if (selectedMakeupBean != null) {
                        // items is asserted non-null whenever a group not keyed "STICK" has a
                        // selected item.
                        val index = it.items!!.indexOfFirst { i ->
                            selectedMakeupBean.key == i.key
                        }
                        if (index >= 0) {
                            // 滑动到此index
                            centerLayoutManager.scrollToPositionWithOffset(
                                index,
                                (makeupViewModel.previewSize().value.height - resources.getDimensionPixelOffset(PickerDimens.itemSize)) / 2
                            )
                        }
                    }
                }
            }
        }
    }


    companion object {
        /**
         * The Bundle key is written by the key constructor and read in onCreate.
         */
        private const val ARG_MAKEUP_CLASS_KEY = "arg_makeup_class_key"
    }
}
