/*
 * Adds a bearer Authorization header to outgoing OkHttp requests, taking the token from stored
 * user preferences. Requests whose Retrofit method carries NoAuth pass through unchanged, as do
 * requests made while no token is stored.
 */
package network.auth

import app.di.NoAuth
import preferences.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class AuthInterceptor(
    private val userPreferences: UserPreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Requests not made through Retrofit have no Invocation tag, so they fall through to the
        // token check.
        val invocation = request.tag(Invocation::class.java)

        val hasNoAuth = invocation?.method()?.isAnnotationPresent(NoAuth::class.java) == true

        if (hasNoAuth) {
            return chain.proceed(request)
        }

        // intercept is synchronous, so runBlocking waits for first(), which reads only the current
        // stored value.
        val token = runBlocking {
            userPreferences.data.first().token
        }

        if (token.isNullOrEmpty()) {
            return chain.proceed(request)
        }

        val newRequest = request.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()

        return chain.proceed(newRequest)
    }
}
