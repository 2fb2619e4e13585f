/* Stand-in for the FaceUnity render SDK's RGBA colour (components 0..255). */
package model

data class Color4(val red: Double, val green: Double, val blue: Double, val alpha: Double)
