/* Stand-in for the FaceUnity render SDK's GL helpers: the identity texture matrix. */
package gl

object GlUtils {
    @JvmField
    val DEFAULT_TEXTURE_MATRIX = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)
}
