package app.di

/**
 * Marks a Retrofit API method that is sent without the Bearer token (read by network.auth.AuthInterceptor).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoAuth
