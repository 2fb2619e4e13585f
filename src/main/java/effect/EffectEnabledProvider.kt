package effect

/** Tells [MakeupEffect], for each frame, whether the makeup is drawn (false: the frame passes as it is). */
interface EffectEnabledProvider {
    fun isEnabled(): Boolean
}
