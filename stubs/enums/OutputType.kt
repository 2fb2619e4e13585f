/* Stand-in for the FaceUnity render SDK's human-detection modes. */
package enums

enum class OutputType { IMAGE, VIDEO }
