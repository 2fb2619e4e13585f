/* Stand-in for the FaceUnity render SDK's face-beauty effect: keeps the property modes the app sets. */
package beauty

import Pc.g_2
import entity.EffectPath

class BeautyEngine(val bundle: EffectPath) {
    val propertyModes = mutableMapOf<String, g_2>()

    fun o(param: String, mode: g_2) {
        propertyModes[param] = mode
    }
}
