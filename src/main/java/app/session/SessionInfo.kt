package app.session

/**
 * The sign-in session's status, one per process; the login provider reads it on every access.
 */
class SessionInfo private constructor() {
    private val status = ""

    fun getStatus(): String = status

    companion object {
        private val instance = SessionInfo()

        fun getInstance(): SessionInfo = instance
    }
}
