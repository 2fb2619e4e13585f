package verify

import java.io.File
import java.security.MessageDigest

/** Compares a file's MD5 with the expected hex digest (either case). */
object FileVerifier {
    fun checkMd5(md5: String, file: File): Boolean {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read: Int
            while (input.read(buffer).also { read = it } != -1) digest.update(buffer, 0, read)
        }
        return digest.digest().joinToString("") { "%02x".format(it) }.equals(md5, ignoreCase = true)
    }
}
