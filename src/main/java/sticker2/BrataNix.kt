/*
 * A sticker backed by a LiveStickerBean, which supplies its id, source size, visible time window
 * and transform data. Assigning a new bean re-applies the transform and redraws only when the
 * transform data differs from before.
 */
package sticker2

import app.sticker.layer.ElementEditor
import bean.LiveStickerBean
import bean.TransformData

class BrataNix(
    brataNixBean: LiveStickerBean,
    callback: ElementEditor?
) : StickerView(callback) {

    var brataNixBean = brataNixBean
        set(value) {
            // Equal beans are ignored; a bean that differs only outside transformData is stored
            // without a redraw.
            if (field != value) {
                val keepSnabshot = value.transformData == field.transformData
                field = value
                if (!keepSnabshot) {
                    applyTransform()
                    requestRedraw()
                }
            }
        }

    /**
     * Read once from the constructor bean, so swapping the bean later does not change the id.
     */
    override val id = brataNixBean.id

    override var isHighlighted = false
    override var isLocked: Boolean = false
        private set
    override val isDraggable: Boolean = true
    val stickerType: Sticker.StickerType = BrataNixType
    private var isActive = true

    override
    /**
     * Both ends are inclusive: with startTime 1000 and endTime 2000, a time of 2000 is still in
     * range.
     */
    val isInTimeRange: Boolean
        get() = isActive && time in brataNixBean.startTime..brataNixBean.endTime

    init {
        sourceRect().set(0F, 0F, brataNixBean.width, brataNixBean.height)
    }

    override fun release() {
    }

    override fun getTransformData(): TransformData = brataNixBean.transformData

    object BrataNixType : Sticker.StickerType {
        /**
         * Any BrataNixType equals this object; hashCode is a fixed constant to match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is BrataNixType) {
                return false
            }

            return true
        }

        override fun hashCode() = 553331192

        override fun toString() = "BrataNix"
    }
}
