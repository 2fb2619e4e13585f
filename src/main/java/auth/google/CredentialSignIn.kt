/*
 * Signs a user in with Google through the Credential Manager, signs them out, and reports each
 * outcome as a LoginResult emitted by a cold Flow. signIn checks for Play Services and makes a
 * random nonce. It sends the nonce's SHA-256 hex hash with the request, and parseCredential
 * accepts the returned ID token only if its nonce claim equals that hash. Work runs on
 * Dispatchers.IO, and any exception thrown during sign-in becomes a LoginResult.Error.
 */
package auth.google

import android.content.Context
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * parseCredential needs a CustomCredential of this type before reading a Google ID token; any
 * other credential yields null.
 */
const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

class CredentialSignIn(private val clientId: String) : OAuthClient {

    override suspend fun signIn(context: Context): Flow<LoginResult> = flow {
        if (!isPlayServicesAvailable(context)) {
            emit(LoginResult.Error("Google Play Services not available"))
            return@flow
        }
        val nonce = generateNonce()
        // The request carries only this hash, so the token's nonce claim is compared against the
        // hex string, not the raw nonce.
        val hashedNonce = hashNonceSha256(nonce)
        val signInOption = GetSignInWithGoogleOption
            .Builder(serverClientId = clientId)
            .setNonce(hashedNonce)
            .build()
        val request = GetCredentialRequest
            .Builder()
            .addCredentialOption(signInOption)
            .build()
        val credentialManager = CredentialManager.create(context)
        // Suspends while the system credential UI is shown; a failure throws here, and the catch
        // below turns its message into an Error.
        val response = credentialManager.getCredential(context = context, request = request)
        val user = parseCredential(response, hashedNonce)
        if (user == null) {
            emit(LoginResult.Error("Get user failure"))
        } else {
            emit(LoginResult.Success(user))
        }
    }.flowOn(Dispatchers.IO).catch {
        // A null message becomes the text "null" through toString().
        emit(LoginResult.Error(it.message.toString()))
    }

    /**
     * Returns null for a credential that is not a Google ID token, and throws if the payload can't
     * be decoded or the nonce differs.
     */
    private fun parseCredential(
        response: GetCredentialResponse,
        hashedNonce: String
    ): OAuthResponse? {
        val credential = response.credential
        if (credential is CustomCredential &&
            credential.type == TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            val idTokenPayload = decodeIdTokenPayload(googleIdTokenCredential.idToken)
                ?: throw Exception("Failed to extract info")
            val json = JSONObject(idTokenPayload)
            // The nonce in the ID token must match the one sent with the request
            if (hashedNonce != json.optString("nonce")) throw Exception("Nonce validation failed")
            // For a missing claim, optString returns an empty string rather than null.
            val googleId = json.optString("sub")
            val name = json.optString("name")
            val picture = json.optString("picture")
            val email = json.optString("email")
            return OAuthResponse(googleId, name, picture, email, "google")
        }
        return null
    }
    /**
     * Returns the payload segment of a JWT as JSON text without checking the signature; anything
     * other than three dot-separated parts, or bad Base64, gives null.
     */
    private fun decodeIdTokenPayload(idToken: String): String? {
        return try {
            val parts = idToken.split(".") // JWT has 3 parts
            if (parts.size != 3) throw IllegalArgumentException("Invalid ID Token")
            // Decode Base64 (Payload part)
            val decodedBytes = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            String(decodedBytes, Charsets.UTF_8) // Convert to JSON string
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Failures from clearing are caught, so this flow emits SignOutError instead of throwing.
     */
    override suspend fun signOut(context: Context): Flow<LoginResult> = flow {
        runCatching {
            val credentialManager = CredentialManager.create(context)
            val request = ClearCredentialStateRequest()
            credentialManager.clearCredentialState(request)
        }.onSuccess {
            emit(LoginResult.Valid)
        }.onFailure {
            emit(LoginResult.SignOutError(it.message.toString()))
        }
    }.flowOn(Dispatchers.IO)

    private fun generateNonce(): String {
        val secureRandom = SecureRandom()
        // 24 random bytes encode to 32 URL-safe characters with no padding.
        val bytes = ByteArray(24)
        secureRandom.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private fun hashNonceSha256(rawNonce: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(rawNonce.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the 32-byte digest yields 64 characters.
        return hashBytes.joinToString(separator = "") { "%02x".format(it) } // Convert to Hex
    }
}
