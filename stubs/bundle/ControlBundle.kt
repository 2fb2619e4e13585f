/* Stand-in: the FaceUnity render SDK's bundle reference under the name the AI prop (lanvino) uses. */
package bundle

typealias ControlBundle = entity.EffectPath
