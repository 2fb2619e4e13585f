/* Stand-in for the FaceUnity render SDK's colour value (red, green, blue). */
package entity

data class ColorParams(val red: Double, val green: Double, val blue: Double)
