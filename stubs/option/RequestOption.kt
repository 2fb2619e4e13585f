/* Stand-in for the FaceUnity render SDK's AI request option: the number sent to the bundle. */
package option

class RequestOption(private val value: Int) {
    fun value(): Int = value
}
