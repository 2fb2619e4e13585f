package app.session

/**
 * The sign-in session's status, one per process; the login provider reads it on every access. It is
 * what the Google sign-in is built with (NetworkModule.provideLoginDataSource): the app's web client
 * id, the one the login provider names, which the sign-in sends as its server client id.
 */
class SessionInfo private constructor() {
    private val status = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"

    fun getStatus(): String = status

    companion object {
        private val instance = SessionInfo()

        fun getInstance(): SessionInfo = instance
    }
}
