package app.di

import Zo.y_2
import app.account.LoginProvider
import android.content.Context
import app.auth.UserDataSerializer
import co.C_2
import com.fenvaro.camera.beauty.subscribe.network.UserApi
import network.auth.AuthInterceptor
import network.auth.ResponseUnwrapCallAdapterFactory
import auth.google.CredentialSignIn
import auth.google.OAuthClient
import java.io.File
import java.util.concurrent.TimeUnit

object NetworkModule {
    /**
     * The client captures whatever getStatus() returns at the moment this is called.
     */
    fun provideLoginDataSource(callback: LoginProvider): OAuthClient =
        CredentialSignIn(callback.getStatus())

    /**
     * Changing this name points the store at a different file, so preferences already saved under
     * the old name are no longer read.
     */
    private fun provideUserPreferencesFile(context: Context): File =
        j0.a_2.a(context, "user_google_preferences.pb")

    fun provideUserPreferencesStore(
        context: Context,
        userPreferencesSerializer: UserDataSerializer,
    ) = k0.j_2.c(
        k0.j_2.a,
        userPreferencesSerializer,
        null,
        null,
        null,
        {
            // The lambda supplies the file rather than passing it in directly.
            provideUserPreferencesFile(context)
        },
        14,
        null,
    )

    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor
    ): C_2 {
        return C_2.a_2()
            .f(60, TimeUnit.SECONDS)
            .V(60, TimeUnit.SECONDS)
            .S(60, TimeUnit.SECONDS)
            .a(authInterceptor)
            .c()
    }

    fun provideRetrofit(client: C_2): y_2 {
        return y_2.b_2()
            .c("https://agent.example/photo/")
            .f(client)
            .a(ResponseUnwrapCallAdapterFactory())
            .d()
    }

    fun provideUserApi(retrofit: y_2): UserApi {
        return retrofit.b(UserApi::class.java)
    }
}
