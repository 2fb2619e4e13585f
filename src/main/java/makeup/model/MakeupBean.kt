package makeup.model

/** One makeup of a group (a lipstick, a blush …) with its options and the colours it shows. */
class MakeupBean(val key: String, val name: String?, val groupKey: String) {
    var subOptions: List<MakeupSubOption> = emptyList()
    /** The makeup's strength, 0..1. */
    var strength: Float = 1f
    val colorList: List<Int> get() = subOptions.flatMap { it.colorArray.toList() }
}
