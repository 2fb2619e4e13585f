package app.callback

/**
 * The render SDK's licence key. The tree holds no licence and none is made here: the key is empty,
 * so the SDK's registration refuses it.
 */
object AuthPack {
    fun key(): ByteArray = ByteArray(0)
}
