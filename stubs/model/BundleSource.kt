/* Stand-in: the FaceUnity render SDK's bundle reference under the name the makeup renderer (makeup2) uses. */
package model

typealias BundleSource = entity.EffectPath
