/*
 * Encrypts and decrypts protobuf messages with AES-256 in GCM mode, using one key held in the
 * Android Keystore under a fixed alias. writeEncrypted writes the cipher's IV in clear and then
 * the ciphertext. readEncrypted takes that IV prefix back and streams the rest through a
 * decrypting cipher into the given parser. Both first call getOrCreateSecretKey, which makes the
 * key on first use, so stored data can be read back only while that keystore entry exists.
 */
package app.auth

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object EncryptedProtoStore {
    private const val ALIAS = "_google_user_datastore_key"
    /**
     * GCM nonce length; readEncrypted must take exactly this many bytes off the stream before the
     * ciphertext begins.
     */
    private const val IV_SIZE = 12

    /**
     * Read first 12 bytes as IV, then decrypt the remaining payload.
     * AES-256 GCM with key stored in Android Keystore.
     * If we can't decrypt, a SecurityException is thrown.
     */
    fun readEncrypted(
        inputStream: InputStream,
        parser: Parser<*>,
    ): MessageLite {
        val iv = ByteArray(IV_SIZE)
        var readTotal = 0
        // read may return fewer bytes than asked, so it loops until the buffer is full; for
        // example reads of 5 and then 7 bytes end with readTotal at 12.
        while (readTotal < IV_SIZE) {
            val r = inputStream.read(iv, readTotal, IV_SIZE - readTotal)
            if (r < 0) {
                throw EOFException("Unexpected end of stream while reading IV")
            }
            readTotal += r
        }

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKey = getOrCreateSecretKey()
        // 128-bit authentication tag: if the ciphertext or tag was altered, decryption fails when
        // the stream reaches its end.
        val ch = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ch)

        val cipherInputStream = CipherInputStream(inputStream, cipher)

        // use closes the cipher stream and the input under it; any parse or tag-check error is
        // rethrown as SecurityException with the cause kept.
        return cipherInputStream.use { stream ->
            try {
                val result = parser.parseFrom(stream) as MessageLite
                result
            } catch (e: Exception) {
                throw SecurityException("DataStore decryption failed: " + e.message, e)
            }
        }
    }

    /**
     * Generate IV
     * Creates a unique IV for each encryption and writes it before the ciphertext.
     */
    fun writeEncrypted(proto: MessageLite, outputStream: OutputStream) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKey = getOrCreateSecretKey()
        // No IV is passed in, so the provider generates a fresh one for each write, and it is read
        // back from the cipher after init.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv

        // The IV goes in front of the ciphertext because readEncrypted reads it first to rebuild
        // the GCMParameterSpec.
        outputStream.write(iv)

        val cipherOutputStream = CipherOutputStream(outputStream, cipher)
        // Closing the CipherOutputStream runs the final cipher step, which writes the last bytes
        // and the GCM tag.
        cipherOutputStream.use { cos ->
            proto.writeTo(cos)
        }
        outputStream.flush()
    }

    /**
     * Returns an AES GCM key from the Android Keystore, creating it if needed.
     */
    fun getOrCreateSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The keystore must be loaded before any lookup; AndroidKeyStore takes no input stream.
        keyStore.load(null)

        val existing = keyStore.getKey(ALIAS, null)
        // Reusing the existing key keeps earlier ciphertext readable; generating a new key under
        // this alias would replace it.
        if (existing is SecretKey) {
            return existing
        }

        // Limits the key to GCM with no padding at 256 bits, usable without user authentication,
        // to match the AES/GCM/NoPadding cipher both methods request.
        val keySpec = KeyGenParameterSpec.Builder(
            ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(false)
            .build()

        val keyGen = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGen.init(keySpec)
        return keyGen.generateKey()
    }
}
