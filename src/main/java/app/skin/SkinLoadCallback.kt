package app.skin

/** Progress of SkinManager.load: onStart, then onSuccess or onFailure, and onFinish always. */
interface SkinLoadCallback {
    fun onStart() {}

    fun onSuccess() {}

    fun onFailure(message: String) {}

    fun onFinish() {}
}
