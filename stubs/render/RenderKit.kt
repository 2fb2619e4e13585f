/* Stand-in: the FaceUnity render SDK's render kit under the name the makeup renderer (makeup2) uses. */
package render

typealias RenderKit = kit.EffectManager
