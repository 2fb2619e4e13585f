/* Stand-in for the FaceUnity render SDK's texture reader: hands back the texture's picture as a bitmap. */
package snapshot

import android.graphics.Bitmap
import renderer.Textures

class TextureSnapshotter(private val callback: (Bitmap?) -> Unit) {
    fun capture(textureId: Int, texMatrix: FloatArray, mvpMatrix: FloatArray, width: Int, height: Int) {
        callback(Textures.get(textureId)?.copy(Bitmap.Config.ARGB_8888, false))
    }
}
