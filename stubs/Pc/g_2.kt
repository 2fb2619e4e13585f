/* Stand-in for the FaceUnity render SDK's face-beauty property modes. */
package Pc

enum class g_2 { MODE1, MODE2, MODE3 }
