/* Stand-in for the FaceUnity render SDK's segmentation modes. */
package Pc

enum class l_2 { MODE_SEG_CPU, MODE_SEG_GPU_METING }
