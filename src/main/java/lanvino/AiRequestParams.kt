/*
 * Turns optional AI request options into an ordered parameter map for the Filter2 base.
 */
package lanvino

import entity.EffectPath
import option.RequestOption
import prop.Filter2
import java.util.LinkedHashMap

class AiRequestParams(controlBundle: EffectPath) : Filter2(controlBundle) {
    var aiType: RequestOption? = null
    var landmarksType: RequestOption? = null

    override fun buildParams(): LinkedHashMap<String, Any> {
        // Null options are left out, so the map is empty when neither is set; when both are set,
        // aitype comes before landmarks_type.
        val params = LinkedHashMap<String, Any>()
        aiType?.let {
            params["aitype"] = it.value()
        }
        landmarksType?.let {
            params["landmarks_type"] = it.value()
        }
        return params
    }
}
