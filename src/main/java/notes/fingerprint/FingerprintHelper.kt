package notes.fingerprint

import android.content.Context
import androidx.biometric.BiometricManager

object FingerprintHelper {
    /** True when the device has biometric hardware with an enrolled biometric. */
    fun isAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
