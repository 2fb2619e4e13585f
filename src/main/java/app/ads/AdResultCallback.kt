package app.ads

/** Result of loading an ad. */
interface AdResultCallback<T> {
    fun onSuccess(response: T?)

    fun onFailure(errorMsg: String)
}
