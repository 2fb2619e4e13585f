package app.videoeditor.data

import java.io.File
import java.security.DigestInputStream
import java.security.MessageDigest

object FileMd5Checker {
    /** True when the file's MD5 (hex, either case) is md5. */
    @JvmStatic
    fun checkMd5(md5: String, file: File): Boolean {
        val digest = MessageDigest.getInstance("MD5")
        DigestInputStream(file.inputStream(), digest).use { it.readBytes() }
        return digest.digest().joinToString("") { "%02x".format(it) }.equals(md5, ignoreCase = true)
    }
}
