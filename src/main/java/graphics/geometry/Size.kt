package graphics.geometry

/** A float width and height packed as SizeUtils.packedSize writes them: width high, height low. */
inline class Size(val packedValue: Long) {
    companion object

    val width: Float get() = Float.fromBits((packedValue shr 32).toInt())
    val height: Float get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
}
