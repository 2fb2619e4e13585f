package tabs

import makeup.model.BeautyParamItem

/** The makeup editor's Skin tab: the skin sliders. */
class SkinFragment : SliderListFragment() {
    override fun items() = store.skinItems
    override fun selected() = store.skinItem
    override fun select(item: BeautyParamItem) = store.updateSkin(item)
}
