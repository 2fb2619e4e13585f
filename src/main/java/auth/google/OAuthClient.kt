package auth.google

import android.content.Context
import kotlinx.coroutines.flow.Flow

/**
 * Sign-in provider used by app.account2.AccountManager (implemented by CredentialSignIn).
 */
interface OAuthClient {
    suspend fun signIn(context: Context): Flow<LoginResult>

    suspend fun signOut(context: Context): Flow<LoginResult>
}
