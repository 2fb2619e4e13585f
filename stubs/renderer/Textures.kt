/* Part of the render SDK stand-in: the "GL textures" of the stand-in renderer, by id. */
package renderer

import android.graphics.Bitmap

object Textures {
    private val textures = HashMap<Int, Bitmap>()
    private var nextId = 1

    @Synchronized
    fun put(bitmap: Bitmap): Int = nextId++.also { textures[it] = bitmap }

    @Synchronized
    fun get(id: Int): Bitmap? = textures[id]

    @Synchronized
    fun remove(id: Int) { textures.remove(id) }
}
