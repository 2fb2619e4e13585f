package makeup.model

import makeup.MakeupItemHost

/**
 * One makeup of a group (a lipstick, a blush …) with its options and the colours it shows; the key
 * "none" stands for no makeup of the group. It keeps the option picked and its strength (0..1).
 */
class MakeupBean(val key: String, val name: String?, val groupKey: String) : MakeupItemHost {
    var subOptions: List<MakeupSubOption> = emptyList()
    /** The makeup's strength, 0..1. */
    var strength: Float = 1f
    val colorList: List<Int> get() = subOptions.flatMap { it.colorArray.toList() }
    private var selected: MakeupSubOption? = null
    private var intensity = 1.0

    override fun select(option: MakeupSubOption) {
        selected = option
    }

    override fun isExpandable(): Boolean = subOptions.isNotEmpty()

    override fun options(): List<MakeupSubOption> = subOptions

    override fun isNone(): Boolean = key == MakeupSubOption.NONE

    override fun intensity(): Double = intensity

    override fun setIntensity(intensity: Double) {
        this.intensity = intensity
    }
}
