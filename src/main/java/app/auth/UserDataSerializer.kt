package app.auth

import androidx.datastore.core.Serializer
import app.account.UserInfo
import java.io.InputStream
import java.io.OutputStream

/**
 * Reads / writes an encrypted UserInfo (protobuf) with AES-256 GCM.
 * Key is stored in Android Keystore so it can only be used on this device.
 */
class UserDataSerializer : Serializer<UserInfo> {
    override val defaultValue: UserInfo = UserInfo.getDefaultInstance()

    /**
     * Any read failure, including a short stream or failed decryption, yields the default
     * UserInfo. Its empty googleId then makes re-login fail.
     */
    override suspend fun readFrom(input: InputStream): UserInfo {
        return try {
            EncryptedProtoStore.readEncrypted(
                inputStream = input,
                parser = UserInfo.parser(),
            ) as UserInfo
        } catch (e: Exception) {
            // Tried to decrypt with AndroidKeyStore but failed.
            e.printStackTrace()
            // Return default so that app can continue.
            defaultValue
        }
    }

    override suspend fun writeTo(t: UserInfo, output: OutputStream) {
        // Write errors are not caught here, so they reach the caller of updateData.
        EncryptedProtoStore.writeEncrypted(t, output)
    }
}
