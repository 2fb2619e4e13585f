/* Stand-in for the FaceUnity render SDK's render output: the texture the effects were drawn into. */
package entity

class CameraFrameInfo(private val texture: Texture?) {
    fun getTexture(): Texture? = texture

    class Texture(private val textureId: Int, private val width: Int, private val height: Int) {
        fun getTextureId() = textureId
        fun getWidth() = width
        fun getHeight() = height
    }
}
