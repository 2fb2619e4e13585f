/* Stand-in for the FaceUnity render SDK's face-detection input kinds. */
package enums

enum class InputType { IMAGE, VIDEO }
