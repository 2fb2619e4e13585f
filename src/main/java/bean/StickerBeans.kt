package bean

/** A live (PAG) sticker on the canvas: its file, size, time range (µs) and place. */
data class LiveStickerBean(
    val id: String,
    val path: String,
    val width: Float,
    val height: Float,
    val startTime: Long,
    val endTime: Long,
    val transformData: TransformData,
    val paramPos: Int,
)

/** A picture sticker on the canvas: its file, time range (µs), place and whether it is locked. */
data class StickerBean(
    val path: String,
    val startTime: Long,
    val endTime: Long,
    val transformData: TransformData,
    val isSvg: Boolean,
    val id: String,
    val paramPos: Int,
    private val config: StickerConfig = StickerConfig(),
) {
    fun getConfig(): StickerConfig = config
}

/** A sticker's settings on the canvas. */
data class StickerConfig(private val locked: Boolean = false) {
    fun isLocked(): Boolean = locked
}
