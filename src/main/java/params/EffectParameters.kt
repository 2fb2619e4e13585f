package params

/**
 * Makeup render values by parameter key. The makeup renderer (makeup2.MakeupEffects) takes three
 * kinds: a LayoutConfig replaces the whole state, a ReceiverSentinel (a chosen makeup) and a
 * DetailViewModel (one of its options) change only their keys.
 */
interface EffectParameters {
    fun parameterMap(): Map<String, Any?>

    /** True when every key of the batch is a clear command. */
    fun shouldClear(): Boolean = false
}

/** The makeup render parameters that BeautyParamsApplier hands on: the same type as EffectParameters. */
typealias RenderParams = EffectParameters

interface LayoutConfig : EffectParameters

interface ReceiverSentinel : EffectParameters {
    fun id(): String
    fun targetId(): String
}

interface DetailViewModel : EffectParameters {
    fun id(): String
}
