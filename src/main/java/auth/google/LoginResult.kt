package auth.google

/**
 * Results emitted by OAuthClient: Success carries the signed-in account, Valid a completed sign-out.
 */
sealed class LoginResult {
    data class Success(val info: OAuthResponse) : LoginResult()

    data class Error(val message: String) : LoginResult()

    data class SignOutError(val message: String) : LoginResult()

    object Valid : LoginResult()
}
