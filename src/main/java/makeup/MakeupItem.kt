package makeup

import makeup.model.MakeupBean
import makeup.model.MakeupSubOption

/**
 * One makeup category of the beauty panel's makeup tab (lipstick, blush, brows …): its title and type
 * ("STICK" for the ones picked as a style plus a colour), its makeups, its own options, and what is
 * picked: the makeup ([subHost]), the option and the strength.
 */
class MakeupItem(
    private val title: String,
    private val type: String,
    val makeups: List<MakeupBean>,
    private val options: List<MakeupSubOption> = emptyList()
) : MakeupItemHost {
    private var subHost: MakeupBean? = null
    private var currentOption: MakeupSubOption? = null
    private var intensity = 1.0

    fun title(): String = title

    fun type(): String = type

    /** The makeup picked in this category, or null. */
    fun subHost(): MakeupBean? = subHost

    fun pick(makeup: MakeupBean?) {
        subHost = makeup
    }

    fun currentOption(): MakeupSubOption? = currentOption

    /** Whether a makeup of this category is on. */
    fun isApplied(): Boolean = subHost?.isNone() == false

    override fun select(option: MakeupSubOption) {
        currentOption = option
    }

    override fun isExpandable(): Boolean = options.isNotEmpty()

    override fun options(): List<MakeupSubOption> = options

    override fun isNone(): Boolean = !isApplied()

    override fun intensity(): Double = intensity

    override fun setIntensity(intensity: Double) {
        this.intensity = intensity
    }
}
