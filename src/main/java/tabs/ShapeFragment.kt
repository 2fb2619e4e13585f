package tabs

import makeup.model.BeautyParamItem

/** The makeup editor's Shape tab: the face-shape sliders. */
class ShapeFragment : SliderListFragment() {
    override fun items() = store.params
    override fun selected() = store.shapeItem
    override fun select(item: BeautyParamItem) = store.updateShape(item)
}
