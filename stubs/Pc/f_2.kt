/* Stand-in for the FaceUnity render SDK's face-beauty parameter names. */
package Pc

object f_2 {
    const val REMOVE_POUCH_INTENSITY = "remove_pouch_strength"
    const val REMOVE_NASOLABIAL_FOLDS_INTENSITY = "remove_nasolabial_folds_strength"
    const val EYE_ENLARGING_INTENSITY = "eye_enlarging"
    const val MOUTH_INTENSITY = "intensity_mouth"
}
