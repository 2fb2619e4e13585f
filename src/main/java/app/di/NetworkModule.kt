/*
 * Provides factory functions for the auth, storage and HTTP objects. The OkHttpClient is built
 * around an AuthInterceptor, the Retrofit instance is built on that client, and UserApi is
 * generated from that Retrofit. The Google user preferences live in a DataStore file under the
 * app's files directory.
 */
package app.di

import app.account.LoginProvider
import android.content.Context
import app.auth.UserDataSerializer
import com.fenvaro.camera.beauty.subscribe.network.UserApi
import network.auth.AuthInterceptor
import network.auth.ResponseUnwrapCallAdapterFactory
import auth.google.CredentialSignIn
import auth.google.OAuthClient
import androidx.datastore.core.DataStoreFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

object NetworkModule {
    /**
     * The sign-in client is built from the provider's current status, read once at the time of
     * this call.
     */
    fun provideLoginDataSource(callback: LoginProvider): OAuthClient =
        CredentialSignIn(callback.getStatus())

    /**
     * The path is relative to filesDir, so the file is private to the app and removed when its
     * data is cleared.
     */
    private fun provideUserPreferencesFile(context: Context): File =
        File(context.filesDir, "datastore/user_google_preferences.pb")

    /**
     * DataStore allows only one active instance per file. Calling this more than once for the same
     * context and file gives competing stores, so callers should keep a single result.
     */
    fun provideUserPreferencesStore(
        context: Context,
        userPreferencesSerializer: UserDataSerializer,
    ) = DataStoreFactory.create(
        userPreferencesSerializer,
        produceFile = {
            provideUserPreferencesFile(context)
        },
    )

    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor
    ): OkHttpClient {
        // Connect, read and write each time out after 60 seconds, and the auth interceptor runs on
        // every request this client sends.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .build()
    }

    fun provideRetrofit(client: OkHttpClient): Retrofit {
        // Retrofit requires the base URL to end in "/". Relative endpoint paths in UserApi are
        // resolved against the "/photo/" segment.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("backend.agent.example", "https://agent.example") + "/photo/")
            .client(client)
            .addConverterFactory(ResponseUnwrapCallAdapterFactory())
            .build()
    }

    /**
     * Retrofit creates the implementation of the interface at runtime, so every call goes through
     * the client above.
     */
    fun provideUserApi(retrofit: Retrofit): UserApi {
        return retrofit.create(UserApi::class.java)
    }
}
