/* Stand-in for the FaceUnity render SDK's prop (an effect bundle loaded onto the face): holds its bundle and
 * the parameters set on it; renders nothing. */
package prop

import entity.EffectPath

abstract class Filter2(val bundle: EffectPath) {
    protected val params = LinkedHashMap<String, Any>()

    /** The parameters the SDK would send to the bundle. */
    open fun buildParams(): LinkedHashMap<String, Any> = LinkedHashMap(params)
}
