package com.fenvaro.media.ai.remote.distributor

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.alibaba.sdk.android.oss.signer.SignVersion
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal class OssUploader(
    private val context: Context,
    private val config: OssConfig,
    private val credentialProvider: OSSCredentialProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * When non-null, used instead of the lazily created default OSS client
     * for resumable upload operations.
     */
    private var ossOverride: OSS? = null

    private val oss: OSS by lazy {
        ossOverride ?: run {
            val conf = ClientConfiguration().apply {
                setSignVersion(SignVersion.V4)
                connectionTimeout = 30 * 1000
                socketTimeout = 60 * 1000
                maxErrorRetry = MAX_RETRY
            }
            OSSClient(
                context.applicationContext,
                config.endpoint,
                credentialProvider,
                conf
            ).apply {
                setRegion(OSS_REGION)
            }
        }
    }

    private val dateFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT+8")
        }
    }

    /**
     * Constructor that uses the given OSS client instead of creating a default one.
     */
    constructor(
        context: Context,
        config: OssConfig,
        credentialProvider: OSSCredentialProvider,
        dispatcher: CoroutineDispatcher,
        oss: OSS
    ) : this(context, config, credentialProvider, dispatcher) {
        this.ossOverride = oss
    }

    /**
     * Writes [imageBytes] to a temporary file, performs a resumable upload to OSS,
     * and returns the OSS URL of the uploaded object on success.
     *
     * @param imageBytes Raw image file contents.
     * @param fileName   Original filename for key generation.
     * @return OSS URL of the uploaded file, or null on failure.
     */
    suspend fun upload(imageBytes: ByteArray, fileName: String): String? =
        withContext(dispatcher) {
            var tempFile: File? = null
            try {
                tempFile = createTempUploadFile(imageBytes)

                val dateStr = synchronized(dateFormatter) { dateFormatter.format(Date()) }
                val key = "${config.transferDir}/$dateStr/${generateUniqueKey(fileName)}"

                val recordDir = File(context.cacheDir, "oss_upload_records").apply { mkdirs() }

                // Chain: resumable upload with retry/backoff.
                val ossResult = retryResumableUpload(
                    bucketName = config.bucketName,
                    objectKey = key,
                    filePath = tempFile.absolutePath,
                    recordDirectory = recordDir.absolutePath
                )

                if (ossResult.statusCode == 200) {
                    config.ossBaseUrl + key
                } else {
                    Log.w(TAG, "Resumable upload returned status ${ossResult.statusCode}")
                    null
                }
            } catch (e: ClientException) {
                Log.e(TAG, "OSS client error", e)
                null
            } catch (e: ServiceException) {
                Log.e(TAG, "OSS service error: ${e.errorCode}", e)
                null
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected upload error", e)
                null
            } finally {
                tempFile?.delete()
            }
        }

    /**
     * Performs a resumable upload with exponential back-off retry.
     * Uses the ResumableUploadRequest API which supports resumable checkpoints
     * and automatic multipart uploads.
     */
    private suspend fun retryResumableUpload(
        bucketName: String,
        objectKey: String,
        filePath: String,
        recordDirectory: String
    ): ResumableUploadResult {
        var currentDelay = INITIAL_RETRY_DELAY
        repeat(MAX_ATTEMPTS - 1) {
            try {
                return resumableUpload(bucketName, objectKey, filePath, recordDirectory)
            } catch (e: Exception) {
                Log.w(TAG, "Resumable upload failed, retrying in ${currentDelay}ms...", e)
                delay(currentDelay)
                currentDelay = (currentDelay * RETRY_FACTOR).toLong()
            }
        }
        // Final attempt -- let exceptions propagate to the caller.
        return resumableUpload(bucketName, objectKey, filePath, recordDirectory)
    }

    private fun resumableUpload(
        bucketName: String,
        objectKey: String,
        filePath: String,
        recordDirectory: String
    ): ResumableUploadResult {
        val request = ResumableUploadRequest(bucketName, objectKey, filePath, recordDirectory)
        return oss.resumableUpload(request)
    }

    /**
     * Creates a temporary file in the cache directory for upload.
     */
    private fun createTempUploadFile(imageBytes: ByteArray): File {
        val tmpDir = File(context.cacheDir, "oss_upload_tmp").apply { mkdirs() }
        val tmp = File(tmpDir, "${UUID.randomUUID()}.jpg")
        tmp.writeBytes(imageBytes)
        return tmp
    }

    /**
     * Generates a unique OSS object key combining UUID, timestamp, and original filename.
     */
    private fun generateUniqueKey(fileName: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        return "${uuid}_${timestamp}_$fileName"
    }

    companion object {
        private const val TAG = "OssUploader"
        private const val BUCKET_NAME = "photobundle"
        private val ENDPOINT get() = System.getProperty("backend.oss-ap-southeast-1.aliyuncs.com", "https://oss-ap-southeast-1.aliyuncs.com")
        private val OSS_URL_BASE get() = System.getProperty("backend.photobundle.oss-ap-southeast-1.aliyuncs.com", "https://photobundle.oss-ap-southeast-1.aliyuncs.com") + "/"
        private const val TRANSFER_DIR = "image_transfers"
        private const val CDN_URL_BASE = "https://cdn.example/"
        private const val OSS_REGION = "ap-southeast-1"
        private const val MAX_RETRY = 5
        private const val MAX_ATTEMPTS = 3
        private const val INITIAL_RETRY_DELAY = 500L
        private const val RETRY_FACTOR = 2.0

        private const val SECURITY_TOKEN = ""

        // XOR key for decoding the AK/SK constants.
        private const val XOR_KEY = "YOUR_XOR_KEY"

        /** Encoded AK/SK constants (hex-encoded XOR ciphertext). */
        const val ACCESS_KEY_ID_ENCRYPTED =
        "0f3b2e2a51280d5f743321072b7524343e7943736350361d"
        const val ACCESS_KEY_SECRET_ENCRYPTED =
        "2d1a2a135021194a2e50141d37571a0544457d487605095c1b2b201e381c"

        /**
         * Decodes an XOR-hex-encoded credential string at runtime.
         */
        internal fun decodeObfuscatedCredential(value: String): String {
            val keyChars = XOR_KEY.toByteArray(Charsets.UTF_8)
            val bytes = value.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val plain = ByteArray(bytes.size)
            for (i in bytes.indices) {
                plain[i] = (bytes[i].toInt() xor keyChars[i % keyChars.size].toInt()).toByte()
            }
            return String(plain, Charsets.UTF_8)
        }

        /**
         * Convenience factory that assembles the default configuration and credentials
         * and returns a ready-to-use OssUploader.
         */
        fun getDefaultOssUploader(context: Context): OssUploader {
            val credentialProvider = OSSPlainTextAKSKCredentialProvider(
                decodeObfuscatedCredential(ACCESS_KEY_ID_ENCRYPTED),
                decodeObfuscatedCredential(ACCESS_KEY_SECRET_ENCRYPTED)
            )
            val config = OssConfig(
                ENDPOINT,
                BUCKET_NAME,
                CDN_URL_BASE,
                OSS_URL_BASE,
                TRANSFER_DIR
            )
            return OssUploader(context, config, credentialProvider)
        }
    }
}
