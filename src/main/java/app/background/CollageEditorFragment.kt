/*
 * Drives a background-picker pager and keeps its selected page matched to the collage layout held
 * by an activity-scoped layout view model. Once the view is created, the pager, the tab titles and
 * a page callback are wired up, and two flows are collected while the view is started. Loaded
 * layouts apply the first layout only when none is stored yet. Saved free layouts are handled the
 * same way: each reads its background layer, picks page 0, 1 or 2 from it, and passes blur params,
 * resource and a solid color to the background view model.
 */
package app.background

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.CollageEvent
import app.collage.editor.LayoutEditorViewModel
import app.collage.editor.LayoutResult
import app.collage.render2.LayerRenderer
import colorpicker.binding.ConstraintTabBinding
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class CollageEditorFragment : Fragment() {
    private lateinit var binding: ConstraintTabBinding

    /**
     * Scoped to the activity, so other fragments of the same activity get this instance; it is
     * built by the factory that receives the application.
     */
    private val layoutViewModel: LayoutEditorViewModel by activityViewModels(
        factoryProducer = { createViewModelFactory() }
    )

    /**
     * Also activity-scoped, but created through the activity's default factory.
     */
    private val backgroundViewModel: CollageEditorViewModel by activityViewModels(
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so it must be assigned here before onViewCreated or
        // onDestroyView touch it.
        binding = ConstraintTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops the destroyed view's pager from writing positions into the view
        // model, which outlives the view.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backgroundPagerAdapter = BackgroundPagerAdapter(this)
        // Swiping is off, so pages change only through tab taps or the setCurrentItem calls below.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = backgroundPagerAdapter
        // Tab titles come from the adapter; the flags enable auto-refresh and disable smooth
        // scrolling on tab clicks.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, false) { tab, position ->
            bindTabTitle(backgroundPagerAdapter, tab, position)
        }.attach()
        // Programmatic selections from setCurrentItem also reach this callback, so every page
        // change is saved.
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        observeLayouts()
    }

    /**
     * Initialised at construction, so the callback already exists when onViewCreated registers it.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            layoutViewModel.saveFreePagePosition(position)
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        return LayoutEditorViewModel.Factory(application)
    }

    private fun bindTabTitle(adapter: BackgroundPagerAdapter, tab: TabLayout.Tab, position: Int) {
        tab.text = adapter.getTitle(position)
    }

    /**
     * Either prefix is stripped before LayerRenderer.toHexColor. For example, "0xFF0000" is passed
     * on as "FF0000". Color.parseColor throws on strings it cannot read, so callers check the
     * regex first.
     */
    private fun parseHexColor(content: String): Int =
        Color.parseColor(LayerRenderer.toHexColor(content.removePrefix("#").removePrefix("0x")))

    private fun observeLayouts() {
        // 协程在 viewLifecycleOwner 销毁时自动取消
        viewLifecycleOwner.lifecycleScope.launch {
            // 处理生命周期，确保在 STARTED 状态时收集流
            this@CollageEditorFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 监听拼图数据的变化
                launch {
                    layoutViewModel.splicingLayersFlow.collect {
                        if (it is LayoutResult.LayoutResultSuccess) {

                            // The regex accepts # or 0x followed by exactly 3, 6 or 8 hex digits.
                            // For example, "#fff" and "0x80FF0000" match, but "#ffff" does not.
                            val regex =
                                Regex("^(#|0x)([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$")
                            // Later emissions leave an already stored free layout untouched; an
                            // empty list applies nothing.
                            if (layoutViewModel.freeLayout == null) {
                                //尚无布局时：应用第一个布局
                                if (it.layouts.isNotEmpty()) {
                                    applyLayoutEntity(it.layouts[0], regex)
                                }
                            }
                        } else if (it is LayoutResult.LayoutResultError) {
                            // Errors are only printed, and the pager keeps its current page.
                            it.error.printStackTrace()
                        }
                    }
                }

                // 监听作用于页面的事件
                launch {
                    layoutViewModel.collageEventFlow.collect {
                        when (it) {

                            is CollageEvent.FreeLayoutSaved -> {
                                // A layout without a background layer makes this event do nothing.
                                val backgroundLayerEntity = it.layout.layers.firstOrNull {
                                    it is BackgroundLayerEntity
                                } as? BackgroundLayerEntity

                                backgroundLayerEntity?.let { backgroundLayerEntity ->

                                    var index = 1
                                    var solidColor = -1

                                    // With resource -1 the content decides the page: empty content
                                    // gives page 0, a matching hex string gives page 2, and any
                                    // other text stays on page 1.
                                    if (backgroundLayerEntity.resource == -1) {
                                        if (TextUtils.isEmpty(backgroundLayerEntity.content)) {
                                            index = 0
                                        } else {
                                            val regex =
                                                Regex("^(#|0x)([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$")
                                            if (regex.matches(backgroundLayerEntity.content)) {
                                                index = 2
                                                solidColor =
                                                    parseHexColor(backgroundLayerEntity.content)
                                            }
                                        }
                                    }
                                    // The page is switched without animation, and the page
                                    // callback then saves the new position.
                                    binding.viewPager.setCurrentItem(index, false)

                                    backgroundViewModel.setBlurSource(
                                        backgroundLayerEntity.blurParams,
                                        backgroundLayerEntity.resource,
                                        solidColor
                                    )
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

        }
    }

    /**
     * Select the background tab for [layout] (adding a background layer via
     * [LayerRenderer] when it has none), store the layout, then sync the
     * background view-model state.
     */
    private fun applyLayoutEntity(layout: LayoutEntity, regex: Regex) {
        val backgroundLayerEntity = layout.layers.firstOrNull {
            it is BackgroundLayerEntity
        } as? BackgroundLayerEntity

        // When there is no background layer, page 1 is shown and the layout returned by
        // LayerRenderer.withBackgroundLayer is used instead.
        val effectiveLayout = if (backgroundLayerEntity == null) {
            binding.viewPager.setCurrentItem(1)
            LayerRenderer.withBackgroundLayer(layout)
        } else {
            // This is the same page mapping as the saved-layout event. Any resource other than -1
            // maps to page 1.
            val index = when (backgroundLayerEntity.resource) {
                -1 -> {
                    when {
                        TextUtils.isEmpty(backgroundLayerEntity.content) -> 0
                        regex.matches(backgroundLayerEntity.content)     -> 2
                        else                                              -> 1
                    }
                }
                else -> 1
            }
            // This call uses the default smooth scroll, unlike the event handler.
            binding.viewPager.setCurrentItem(index)
            layout
        }
        layoutViewModel.updateFreeLayout(effectiveLayout)

        // The layer is read again from effectiveLayout so that one added by withBackgroundLayer is
        // included. If there is still none, the blur source is not set.
        val bgLayer = effectiveLayout.layers.firstOrNull {
            it is BackgroundLayerEntity
        } as? BackgroundLayerEntity
        if (bgLayer != null) {
            // Here the content is checked whatever the resource is. Non-hex content sends
            // Int.MIN_VALUE rather than the -1 used by the event handler.
            val solidColor = if (regex.matches(bgLayer.content)) {
                parseHexColor(bgLayer.content)
            } else {
                Int.MIN_VALUE
            }
            backgroundViewModel.setBlurSource(
                bgLayer.blurParams,
                bgLayer.resource,
                solidColor
            )
        }
    }
}
