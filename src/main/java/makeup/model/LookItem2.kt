package makeup.model

/** A look: the skin, shape and filter values and the downloaded makeup values it applies together. */
class LookItem2(val id: String = "") {
    val key: String get() = id
    var makeupSettings: MakeupSettings? = null
    var beautySettings: BeautySettings? = null
    var filter: FilterSettings? = null
    var downloadInfo: DownloadInfo? = null
}
