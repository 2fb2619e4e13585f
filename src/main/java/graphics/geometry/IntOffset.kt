package graphics.geometry

inline class IntOffset(val packedValue: Long) {
    companion object {
        val Zero = IntOffset(packInts(0, 0))
    }

    /**
     * x is the high 32 bits and y the low 32. toInt on the masked value keeps y's sign.
     */
    val x: Int get() = (packedValue shr 32).toInt()
    val y: Int get() = (packedValue and 0xFFFFFFFFL).toInt()

    override fun toString(): String{
        val nx = x
        val ny = y
        return "($nx, $ny)"
    }
}

/** Packs two ints into one Long: val1 in the high 32 bits, val2 in the low 32. */
internal fun packInts(val1: Int, val2: Int): Long = (val1.toLong() shl 32) or (val2.toLong() and 0xFFFFFFFFL)
