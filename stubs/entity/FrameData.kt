/* Stand-in for the FaceUnity render SDK's frame data: the texture matrix of a drawn frame. */
package entity

class FrameData(private val texMatrix: FloatArray) {
    fun getTexMatrix(): FloatArray = texMatrix
}
