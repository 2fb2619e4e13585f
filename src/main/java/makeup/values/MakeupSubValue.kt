package makeup.values

import params.DetailViewModel

/** One option (colour, clear …) of the makeup keyed parentKey. */
class MakeupSubValue(
    val key: String,
    val parentKey: String,
    val valueMap: Map<String, Any>,
    val isSelectable: Boolean
) : DetailViewModel {
    override fun parameterMap(): Map<String, Any?> = valueMap
    override fun id(): String = parentKey

    /** An option that declares a clear flag ("clear_lip_stick" …) set to true clears its makeup. */
    override fun shouldClear(): Boolean = valueMap.any { (k, v) -> k.startsWith("clear_") && v == true }
}
