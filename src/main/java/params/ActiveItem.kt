package params

/** The one prop (sticker, mask, background …) that is active, by kind and bundle path. */
class ActiveItem(private val type: Type, private val path: String, private val outline: OutlineParams? = null) {
    enum class Type {
        NORMAL, ARMASK, EXPRESSION, FACEWARP, GESTURE, TOUCH, BACKGROUND, PORTRAIT_SEGMENTATION,
        OUTLINE_BACKGROUND, CUSTOM_BACKGROUND;

        companion object {
            /** The kind of a sticker by its bundle type ("bs", "ar", …, as app.sticker2.EffectDispatcher names them); others are NORMAL. */
            fun forSticker(kind: String?): Type = when (kind) {
                "bs" -> BACKGROUND
                "ps" -> PORTRAIT_SEGMENTATION
                "fw" -> FACEWARP
                "ar" -> ARMASK
                "gr" -> GESTURE
                "touch" -> TOUCH
                "er" -> EXPRESSION
                else -> NORMAL
            }
        }
    }

    fun getType(): Type = type
    fun getPath(): String = path
    fun getOutlineParams(): OutlineParams? = outline

    /** The outline drawn around a person: its colour, line width and the gap to the person. */
    class OutlineParams(
        private val red: Double, private val green: Double, private val blue: Double,
        private val lineSize: Double, private val lineGap: Double
    ) {
        fun getRed(): Double = red
        fun getGreen(): Double = green
        fun getBlue(): Double = blue
        fun getLineSize(): Double = lineSize
        fun getLineGap(): Double = lineGap
    }
}
