package makeup

import makeup.model.MakeupSubOption

/** What holds a list of makeup options (a makeup category, or one makeup): the option picked and a strength. */
interface MakeupItemHost {
    fun select(option: MakeupSubOption)

    /** Whether it has options to open. */
    fun isExpandable(): Boolean

    fun options(): List<MakeupSubOption>

    /** Whether it stands for "no makeup". */
    fun isNone(): Boolean

    fun intensity(): Double

    fun setIntensity(intensity: Double)
}
