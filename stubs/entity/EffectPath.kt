/* Stand-in for the FaceUnity render SDK's bundle reference: the bundle's path. */
package entity

class EffectPath(val path: String)
