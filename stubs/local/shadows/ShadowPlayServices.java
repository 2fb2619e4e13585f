// Stand-in for the device's Google Play services as the Google sign-in checks for them
// (auth.google.CredentialSignIn asks GoogleApiAvailability first; Play services are not on this
// machine): present. The account and the sign-in answer come from the device's credential manager
// stand-in, ShadowCredentialManager. A Robolectric shadow, registered in
// src/test/resources/robolectric.properties for the tests and the start command; it compiles
// against org.robolectric:annotations (provided).
package local.shadows;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
