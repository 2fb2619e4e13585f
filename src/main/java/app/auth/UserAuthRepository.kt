/*
 * Runs a network call and, when it fails with an authorization error, logs in again silently and
 * retries the call once. refreshOnUnauthorized runs the block and turns the HTTP status and body
 * code into a SafeResult. An ApiException with code 401 hands control to loginAndRefresh. That
 * method builds a login request from the stored UserInfo, sends it through UserApi and writes the
 * returned profile and token into the DataStore. It then calls the same block again, so the retry
 * sees the new token only if the block reads it when called.
 */
package app.auth

import android.content.Context
import androidx.datastore.core.DataStore
import app.account.UserInfo
import app.error.ApiException
import com.fenvaro.camera.beauty.subscribe.data.remote.SafeResult
import com.fenvaro.camera.beauty.subscribe.data.remote.response.ResponseData
import com.fenvaro.camera.beauty.subscribe.network.UserApi
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder
import kotlinx.coroutines.flow.first
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import java.util.UUID

object UserAuthRepository {
    /**
     * Logs in again with the stored account, saves the returned user data and then retries [block].
     */
    private suspend fun <T> loginAndRefresh(
        context: Context,
        api: UserApi,
        dataStore: DataStore<UserInfo>,
        block: suspend () -> Response<ResponseData<T>>,
    ): SafeResult<T> {
        // Without a stored googleId there is no account to log in with, so the refresh stops
        // before any network call.
        val currentUser = dataStore.data.first()
        if (currentUser.googleId.isEmpty()) {
            return SafeResult(false, null, 0, "Authorization refresh failed")
        }
        val loginRequest = try {
            // A fresh UUID and the current time in milliseconds go with the stored profile fields,
            // so each login request differs even for the same user.
            RemoteRequestBuilder.buildLoginRequest(
                UUID.randomUUID().toString(),
                currentUser.googleId,
                context.packageName,
                currentUser.name,
                currentUser.avatar,
                currentUser.email,
                currentUser.platform,
                System.currentTimeMillis().toString(),
            )
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            return SafeResult(
                false,
                null,
                0,
                throwable.message ?: "build login request failed",
            )
        }
        val loginResponse = try {
            api.login(loginRequest)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            null
        }
        // Both a thrown exception (turned into null above) and a non-2xx HTTP status end the
        // refresh with code 0.
        if (loginResponse == null || !loginResponse.isSuccessful) {
            return SafeResult(false, null, 0, "Authorization refresh failed")
        }
        val loginData = loginResponse.body()
        // A 2xx status is not enough; the body's head.code must also be 200.
        if (loginData == null || loginData.head.code != 200) {
            return SafeResult(false, null, 0, "Authorization refresh failed")
        }
        val loginResult = loginData.data
        // The stored profile, including the new token, is replaced with the server's values before
        // the retry.
        dataStore.updateData { current ->
            current.toBuilder()
                .setGoogleId(loginResult.googleId)
                .setUserId(loginResult.userId)
                .setName(loginResult.name)
                .setAvatar(loginResult.avatar)
                .setEmail(loginResult.email)
                .setPoints(loginResult.points)
                .setToken(loginResult.token)
                .build()
        }
        val retryResponse = try {
            // The block runs only once more: a second 401 is caught here as a plain exception and
            // never leads back into a refresh, so the code cannot loop.
            block()
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            null
        }
        if (retryResponse != null && retryResponse.isSuccessful) {
            val retryData = retryResponse.body()
            if (retryData != null && retryData.head.code == 200) {
                return SafeResult(true, retryData.data)
            }
        }
        // Every retry failure gives the same message and code 0, and the retry's own status is
        // dropped.
        return SafeResult(false, null, 0, "Authorization refresh failed")
    }

    /**
     * Runs [block]; on a 401 the user is logged in again and the request is retried.
     * A 404 is reported as a successful result without data.
     */
    suspend fun <T> refreshOnUnauthorized(
        context: Context,
        api: UserApi,
        dataStore: DataStore<UserInfo>,
        block: suspend () -> Response<ResponseData<T>>,
    ): SafeResult<T> {
        return try {
            val response = block()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.head.code == 200) {
                    SafeResult(true, body.data)
                } else {
                    // A 2xx response whose body is missing or whose head.code is not 200 still
                    // reports the HTTP code and message, such as 200 with its reason phrase.
                    SafeResult(false, null, response.code(), response.message())
                }
            } else {
                SafeResult(false, null, response.code(), response.message())
            }
        } catch (e: ApiException) {
            // Only a 401 thrown as ApiException starts a refresh; a 401 returned as an ordinary
            // response takes the failure branch above.
            if (e.code == 401) {
                loginAndRefresh(context, api, dataStore, block)
            } else {
                // A 404 counts as success with null data; an ApiException with code 404 gives
                // SafeResult(true, null, 404, message).
                SafeResult(e.code == 404, null, e.code, e.message ?: "")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SafeResult(false, null, 0, e.message ?: "")
        }
    }
}
