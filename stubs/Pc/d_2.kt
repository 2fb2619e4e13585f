/* Stand-in for the FaceUnity render SDK's AI processor types. */
package Pc

enum class d_2 { FUAITYPE_FACEPROCESSOR, FUAITYPE_HANDGESTURE, FUAITYPE_HUMAN_PROCESSOR }
