/*
 * Holds profile fields taken from a nonce-checked Google ID token.
 */
package auth.google

data class OAuthResponse(
    val googleId: String,
    val name: String,
    val avatar: String,
    val email: String,
    val loginPlatform: String,
)
