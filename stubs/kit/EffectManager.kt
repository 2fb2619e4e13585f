/* Stand-in for the FaceUnity render SDK's render kit: keeps the render switches, the face-beauty effect, the
 * makeup effect and the props the app sets; renders nothing (a rendered frame is its input texture). A loaded
 * makeup is ready at once. */
package kit

import beauty.BeautyEngine
import beauty.MakeupEngine
import prop.Filter2

class EffectManager private constructor() {
    val switches = mutableMapOf<String, Boolean>()
    private var faceBeauty: BeautyEngine? = null
    private var makeup: MakeupEngine? = null
    private val readyCallbacks = mutableListOf<Runnable>()
    private val propContainer = PropContainer()

    fun o(value: Boolean) { switches["o"] = value }
    fun r(value: Boolean) { switches["r"] = value }

    fun getFaceBeauty(): BeautyEngine? = faceBeauty
    fun setFaceBeauty(engine: BeautyEngine?) { faceBeauty = engine }

    fun getPropContainer(): PropContainer = propContainer

    fun currentMakeup(): MakeupEngine? = makeup
    fun addOnReadyCallback(callback: Runnable) { readyCallbacks.add(callback) }

    /** Loads the makeup effect, then tells each waiting callback once that it is ready. */
    fun loadMakeup(engine: MakeupEngine) {
        makeup = engine
        val callbacks = readyCallbacks.toList()
        readyCallbacks.clear()
        callbacks.forEach { it.run() }
    }

    /** Renders the kit's effects over one frame on the caller's GL context; answers the output texture. */
    fun renderTexture(input: entity.FrameInput): Int = input.textureId

    /** Drops the effects and props, as the SDK does when its render context goes. */
    fun release() {
        faceBeauty = null
        makeup = null
        propContainer.removeAllProps()
    }

    class PropContainer {
        val props = mutableListOf<Filter2>()
        fun addProp(prop: Filter2) { props.add(prop) }
        fun removeAllProps() { props.clear() }
    }

    companion object {
        private val instance = EffectManager()

        @JvmStatic
        fun getInstance(): EffectManager = instance
    }
}
