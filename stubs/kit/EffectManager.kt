/* Stand-in for the FaceUnity render SDK's render kit: keeps the render switches the app sets; renders nothing. */
package kit

class EffectManager private constructor() {
    val switches = mutableMapOf<String, Boolean>()

    fun o(value: Boolean) { switches["o"] = value }
    fun r(value: Boolean) { switches["r"] = value }

    companion object {
        private val instance = EffectManager()

        @JvmStatic
        fun getInstance(): EffectManager = instance
    }
}
