package makeup.values

import makeup.model.MakeupSubOption
import params.ReceiverSentinel

/** A chosen makeup: it brings the values of its first option; its options are matched to it by key. */
class MakeupValue(
    val key: String,
    val name: String?,
    val subOptions: List<MakeupSubOption>,
    val colorList: List<Int>
) : ReceiverSentinel {
    override fun parameterMap(): Map<String, Any?> = subOptions.firstOrNull()?.values ?: emptyMap()
    override fun id(): String = key
    override fun targetId(): String = key
}
