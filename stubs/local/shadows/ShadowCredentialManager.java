// Stand-in for the device's credential manager service (android.credentials.CredentialManager, where
// androidx.credentials sends auth.google.CredentialSignIn's request on Android 14 and later; Google Play
// services and a Google account are not on this machine): a "Sign in with Google" request is answered
// with the Google account the device holds, the setting device.google.account (a system property: an
// e-mail address; unset, owner@mail.example), as a Google ID token whose payload names the account
// (sub, email, name) and carries the request's client id and nonce; it is not signed (no Google here).
// Another request finds no credential. Clearing the credential state (sign-out) is answered at once.
// A Robolectric shadow, registered in src/test/resources/robolectric.properties for the tests and the
// start command; it compiles against org.robolectric:annotations (provided).
package local.shadows;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.util.Base64;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) continue;
            Credential credential;
            try {
                credential = accountCredential(GetSignInWithGoogleOption.createFrom(option.getCredentialRetrievalData()));
            } catch (Exception notSignInWithGoogle) {
                continue;
            }
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
            return;
        }
        executor.execute(() -> callback.onError(
                new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credential for this request")));
    }

    private static Credential accountCredential(GetSignInWithGoogleOption option) throws Exception {
        String email = System.getProperty("device.google.account", "owner@mail.example");
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String sub = Long.toUnsignedString(
                UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
        JSONObject payload = new JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", option.getServerClientId())
                .put("sub", sub)
                .put("email", email)
                .put("name", name)
                .put("nonce", option.getNonce());
        String idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + ".";
        GoogleIdTokenCredential google =
                new GoogleIdTokenCredential.Builder().setId(email).setIdToken(idToken).setDisplayName(name).build();
        return new Credential(google.getType(), google.getData());
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
